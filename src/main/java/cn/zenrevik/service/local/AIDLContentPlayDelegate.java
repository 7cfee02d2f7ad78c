/*
 * Defines the Binder call set for playback events, with a Stub that unpacks incoming calls and a
 * Proxy that packs outgoing ones. A sender gets a Proxy through asInterface, and each Proxy method
 * writes the interface token and its arguments into a Parcel and blocks in transact. On the
 * receiving side, onTransact checks the token, reads the arguments back in the same order and
 * calls the matching method on the Stub subclass. The transaction codes, the argument order and
 * the 1/0 boolean encoding form the wire format both processes must share.
 */
package cn.zenrevik.service.local;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Binder contract for playback callbacks from the player service to the main process. The first
 * int of most calls is the content type (1 music, 5 FM). Stub and Proxy write and read each call's
 * fields in the same order.
 */
public interface AIDLContentPlayDelegate extends IInterface {

    public static abstract class Stub extends Binder implements AIDLContentPlayDelegate {
        /**
         * The interface token written by begin and checked by enforceInterface; both processes
         * must use the same string.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.service.local.AIDLContentPlayDelegate";
        /**
         * Codes run without gaps from 1 to 17. The range check in onTransact and its default
         * branch depend on that, so a new call needs the next free number and a wider check.
         */
        static final int TRANSACTION_PreStart = 1;
        static final int TRANSACTION_RealStart = 2;
        static final int TRANSACTION_Pause = 3;
        static final int TRANSACTION_Continue = 4;
        static final int TRANSACTION_Stop = 5;
        static final int TRANSACTION_Failed = 6;
        static final int TRANSACTION_Seek = 7;
        static final int TRANSACTION_PlayProgress = 8;
        static final int TRANSACTION_WaitForBuffering = 9;
        static final int TRANSACTION_WaitForBufferingFinish = 10;
        static final int TRANSACTION_DownloadFinished = 11;
        static final int TRANSACTION_OnRestart = 12;
        static final int TRANSACTION_SetMute = 13;
        static final int TRANSACTION_SetVolume = 14;
        static final int TRANSACTION_onFFTDataReceive = 15;
        static final int TRANSACTION_onMuteChanged = 16;
        static final int TRANSACTION_onVolumeChanged = 17;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, a Proxy otherwise, null for null.
         */
        public static AIDLContentPlayDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when it lives in this process, so
            // same-process calls skip parceling and go straight to the object.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLContentPlayDelegate) {
                return (AIDLContentPlayDelegate) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers the framework's descriptor query with the token so that callers can
                // identify the interface.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..17 go to Binder's default handling, which also covers system codes
            // other than INTERFACE_TRANSACTION.
            if (code < TRANSACTION_PreStart || code > TRANSACTION_onVolumeChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs, so a parcel written for
            // another interface is never read as one of these calls.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_PreStart:
                    // Each argument is read in the order its Proxy method wrote it; a boolean
                    // travels as an int, and any non-zero value reads as true.
                    PlayDelegate_PreStart(data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_RealStart:
                    PlayDelegate_RealStart(data.readInt(), data.readLong());
                    break;
                case TRANSACTION_Pause:
                    PlayDelegate_Pause(data.readInt());
                    break;
                case TRANSACTION_Continue:
                    PlayDelegate_Continue(data.readInt());
                    break;
                case TRANSACTION_Stop:
                    PlayDelegate_Stop(data.readInt(), data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_Failed: {
                    int type = data.readInt();
                    int errorCode = data.readInt();
                    // A 1 flag means an ErrorExtraInfo follows and is rebuilt through its CREATOR,
                    // while 0 means null, as PlayDelegate_Failed writes it.
                    ErrorExtraInfo info = data.readInt() != 0 ? ErrorExtraInfo.CREATOR.createFromParcel(data) : null;
                    PlayDelegate_Failed(type, errorCode, info);
                    break;
                }
                case TRANSACTION_Seek:
                    PlayDelegate_Seek(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_PlayProgress:
                    PlayDelegate_PlayProgress(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_WaitForBuffering:
                    PlayDelegate_WaitForBuffering(data.readInt());
                    break;
                case TRANSACTION_WaitForBufferingFinish:
                    PlayDelegate_WaitForBufferingFinish(data.readInt());
                    break;
                case TRANSACTION_DownloadFinished:
                    PlayDelegate_DownloadFinished(data.readInt(), data.readString());
                    break;
                case TRANSACTION_OnRestart:
                    PlayDelegate_OnRestart(data.readInt());
                    break;
                case TRANSACTION_SetMute:
                    PlayDelegate_SetMute(data.readInt() != 0);
                    break;
                case TRANSACTION_SetVolume:
                    PlayDelegate_SetVolume(data.readInt());
                    break;
                case TRANSACTION_onFFTDataReceive:
                    // createDoubleArray reads back the length and values written by
                    // writeDoubleArray, and gives null for a null array.
                    PlayDelegate_onFFTDataReceive(data.readInt(), data.createDoubleArray(), data.createDoubleArray());
                    break;
                case TRANSACTION_onMuteChanged:
                    onMuteChanged(data.readInt() != 0);
                    break;
                default:
                    // After the range check and the cases above, only TRANSACTION_onVolumeChanged
                    // (17) can reach this branch.
                    onVolumeChanged(data.readInt());
                    break;
            }
            // Written after the call returns; Proxy.call reads this with readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AIDLContentPlayDelegate {
            /**
             * The remote binder that every call of this Proxy goes through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                // The token must come first because enforceInterface reads it before any argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Blocking two-way call; the parcels are recycled even when transact throws. */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a two-way call, so the sender blocks until the receiver's
                    // method has returned.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the receiving side wrote into the reply; it returns
                    // normally after writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Used by each call whose only argument is one int: the content type, or for the mute
             * and volume calls the value itself.
             */
            private void callType(int code, int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                call(code, data);
            }

            @Override
            public void PlayDelegate_PreStart(int type, boolean changeBitrate) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // Booleans are written as 1 or 0 to match the non-zero test in onTransact.
                data.writeInt(changeBitrate ? 1 : 0);
                call(TRANSACTION_PreStart, data);
            }

            @Override
            public void PlayDelegate_RealStart(int type, long preemption) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeLong(preemption);
                call(TRANSACTION_RealStart, data);
            }

            @Override
            public void PlayDelegate_Pause(int type) throws RemoteException {
                callType(TRANSACTION_Pause, type);
            }

            @Override
            public void PlayDelegate_Continue(int type) throws RemoteException {
                callType(TRANSACTION_Continue, type);
            }

            @Override
            public void PlayDelegate_Stop(int type, boolean succ, String savePath) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(succ ? 1 : 0);
                // writeString accepts null, and readString on the other side gives null back.
                data.writeString(savePath);
                call(TRANSACTION_Stop, data);
            }

            @Override
            public void PlayDelegate_Failed(int type, int errorCode, ErrorExtraInfo extraInfo) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(errorCode);
                // A leading flag says whether an ErrorExtraInfo follows; 0 means null.
                if (extraInfo != null) {
                    data.writeInt(1);
                    // Flags 0 write the object's fields straight after the 1 marker, which is what
                    // createFromParcel reads.
                    extraInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_Failed, data);
            }

            @Override
            public void PlayDelegate_Seek(int type, int second) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(second);
                call(TRANSACTION_Seek, data);
            }

            @Override
            public void PlayDelegate_PlayProgress(int type, int second, int maxSecond, int proportion) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(second);
                data.writeInt(maxSecond);
                data.writeInt(proportion);
                call(TRANSACTION_PlayProgress, data);
            }

            @Override
            public void PlayDelegate_WaitForBuffering(int type) throws RemoteException {
                callType(TRANSACTION_WaitForBuffering, type);
            }

            @Override
            public void PlayDelegate_WaitForBufferingFinish(int type) throws RemoteException {
                callType(TRANSACTION_WaitForBufferingFinish, type);
            }

            @Override
            public void PlayDelegate_DownloadFinished(int type, String path) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeString(path);
                call(TRANSACTION_DownloadFinished, data);
            }

            @Override
            public void PlayDelegate_OnRestart(int type) throws RemoteException {
                callType(TRANSACTION_OnRestart, type);
            }

            @Override
            public void PlayDelegate_SetMute(boolean state) throws RemoteException {
                // No content type is sent; the single int is the mute state, 1 or 0.
                callType(TRANSACTION_SetMute, state ? 1 : 0);
            }

            @Override
            public void PlayDelegate_SetVolume(int volume) throws RemoteException {
                // No content type is sent; the single int is the volume.
                callType(TRANSACTION_SetVolume, volume);
            }

            @Override
            public void PlayDelegate_onFFTDataReceive(int type, double[] left, double[] right) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // The length is written before the values, and -1 stands for a null array, so both
                // arrays can be read back in turn.
                data.writeDoubleArray(left);
                data.writeDoubleArray(right);
                call(TRANSACTION_onFFTDataReceive, data);
            }

            @Override
            public void onMuteChanged(boolean mute) throws RemoteException {
                // Sent as 1 or 0 and read back with a non-zero test.
                callType(TRANSACTION_onMuteChanged, mute ? 1 : 0);
            }

            @Override
            public void onVolumeChanged(int volume) throws RemoteException {
                callType(TRANSACTION_onVolumeChanged, volume);
            }
        }
    }

    /**
     * changeBitrate crosses as an int.
     */
    void PlayDelegate_PreStart(int type, boolean changeBitrate) throws RemoteException;

    void PlayDelegate_RealStart(int type, long preemption) throws RemoteException;

    void PlayDelegate_Pause(int type) throws RemoteException;

    void PlayDelegate_Continue(int type) throws RemoteException;

    /**
     * savePath may be null.
     */
    void PlayDelegate_Stop(int type, boolean succ, String savePath) throws RemoteException;

    /**
     * extraInfo may be null; a flag before it tells the receiver whether it follows.
     */
    void PlayDelegate_Failed(int type, int errorCode, ErrorExtraInfo extraInfo) throws RemoteException;

    void PlayDelegate_Seek(int type, int second) throws RemoteException;

    /**
     * Arrives in the order type, second, maxSecond, proportion, the order the Proxy writes them.
     */
    void PlayDelegate_PlayProgress(int type, int second, int maxSecond, int proportion) throws RemoteException;

    void PlayDelegate_WaitForBuffering(int type) throws RemoteException;

    void PlayDelegate_WaitForBufferingFinish(int type) throws RemoteException;

    void PlayDelegate_DownloadFinished(int type, String path) throws RemoteException;

    void PlayDelegate_OnRestart(int type) throws RemoteException;

    /**
     * Unlike the calls before it, carries no content type.
     */
    void PlayDelegate_SetMute(boolean state) throws RemoteException;

    void PlayDelegate_SetVolume(int volume) throws RemoteException;

    /**
     * Either array may be null; it crosses as length -1.
     */
    void PlayDelegate_onFFTDataReceive(int type, double[] left, double[] right) throws RemoteException;

    void onMuteChanged(boolean mute) throws RemoteException;

    /**
     * Reached through the default branch of onTransact.
     */
    void onVolumeChanged(int volume) throws RemoteException;
}
