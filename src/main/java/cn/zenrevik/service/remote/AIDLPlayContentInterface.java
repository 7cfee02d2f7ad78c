/*
 * Calls cross between the main process and the player service through this interface, in both
 * directions of one Binder link. The Stub turns each incoming transaction into a direct call on a
 * subclass's method. The Proxy packs a local call into a Parcel, sends it, and blocks for the
 * reply. Each method is identified only by its transaction code. The request always starts with
 * the interface token, and the reply always starts with an exception header, so the shared encode
 * and decode helpers must be used as matching pairs at the same positions on both ends.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;

/**
 * Binder contract of the player service (implemented by AIDLPlayContentInterfaceImp). The leading
 * int of most calls is the content type the call addresses (1 music, 5 FM). Stub and Proxy write
 * and read each call's fields in the same order. A PlayContent travels as its JSON text; other
 * objects as a presence flag followed by the parcelled object.
 */
public interface AIDLPlayContentInterface extends IInterface {

    /**
     * Server side: a subclass supplies the method bodies, and onTransact unpacks each request
     * Parcel and dispatches it to them.
     */
    public static abstract class Stub extends Binder implements AIDLPlayContentInterface {
        /**
         * This name keys queryLocalInterface, is written as the token at the head of every Proxy
         * request, and is checked by enforceInterface before any argument is read. Both ends must
         * hold the identical string.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";
        /**
         * The codes are the wire identity of each call and run without gaps from 1 to 42.
         * onTransact accepts only that span, so a new method needs the next number, and the upper
         * bound of the range check must move to it on both ends.
         */
        static final int TRANSACTION_onConnect = 1;
        static final int TRANSACTION_killYourself = 2;
        static final int TRANSACTION_setDelegate = 3;
        static final int TRANSACTION_play = 4;
        static final int TRANSACTION_pause = 5;
        static final int TRANSACTION_setPauseFailed = 6;
        static final int TRANSACTION_resume = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_cancelPrefetch = 9;
        static final int TRANSACTION_prefetch = 10;
        static final int TRANSACTION_seek = 11;
        static final int TRANSACTION_getStatus = 12;
        static final int TRANSACTION_getPlayLogInfo = 13;
        static final int TRANSACTION_getVolume = 14;
        static final int TRANSACTION_setVolume = 15;
        static final int TRANSACTION_isMute = 16;
        static final int TRANSACTION_setMute = 17;
        static final int TRANSACTION_getMaxVolume = 18;
        static final int TRANSACTION_getCurrentPos = 19;
        static final int TRANSACTION_getDuration = 20;
        static final int TRANSACTION_getPreparingPercent = 21;
        static final int TRANSACTION_getBufferPos = 22;
        static final int TRANSACTION_getAudioSessionId = 23;
        static final int TRANSACTION_setPlayerVolumeRate = 24;
        static final int TRANSACTION_setStreamType = 25;
        static final int TRANSACTION_setAudioAttributes = 26;
        static final int TRANSACTION_set3DSoundEnable = 27;
        static final int TRANSACTION_set3DSoundParam = 28;
        static final int TRANSACTION_set3DSoundChannel = 29;
        static final int TRANSACTION_setAudioEffect = 30;
        static final int TRANSACTION_setSpectrumEnable = 31;
        static final int TRANSACTION_setEqualizer = 32;
        static final int TRANSACTION_setVisualizerStrength = 33;
        static final int TRANSACTION_setCarEffect = 34;
        static final int TRANSACTION_setBassStrength = 35;
        static final int TRANSACTION_setAudioFadeout = 36;
        static final int TRANSACTION_setVoiceBalance = 37;
        static final int TRANSACTION_setStrength = 38;
        static final int TRANSACTION_setSuperSound = 39;
        static final int TRANSACTION_setCarEffxParam = 40;
        static final int TRANSACTION_getTryBegainTime = 41;
        static final int TRANSACTION_getTryEndTime = 42;

        /**
         * attachInterface registers this object under DESCRIPTOR. That is what lets asInterface
         * return the object itself to callers in the same process, with no Parcel copying.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, a Proxy otherwise, null for null.
         */
        public static AIDLPlayContentInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A match is found only when attachInterface ran in this process. For a binder from
            // another process the lookup yields null, and the Proxy branch is taken.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLPlayContentInterface) {
                return (AIDLPlayContentInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null content is sent as a null string, and readContent maps it back to null without
         * calling fromJson.
         */
        static void writeContent(Parcel parcel, PlayContent content) {
            parcel.writeString(content != null ? content.toJson() : null);
        }

        /**
         * Must read at the same position where writeContent wrote. Only the JSON text is carried,
         * so the object is rebuilt by PlayContent.fromJson.
         */
        static PlayContent readContent(Parcel parcel) {
            String json = parcel.readString();
            return json != null ? PlayContent.fromJson(json) : null;
        }

        /**
         * Writes a flag, 1 or 0, and then the object's own fields with no write flags.
         * readParcelable must read at this same spot, or every later field shifts.
         */
        static void writeParcelable(Parcel parcel, Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Any non-zero flag means an object follows, so the creator reads it from the current
         * position. A zero flag gives null and consumes only that int.
         */
        static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the token check, because that request
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 42 go to Binder's default handling. Only codes this interface
            // owns reach enforceInterface and the switch.
            if (code < TRANSACTION_onConnect || code > TRANSACTION_getTryEndTime) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws instead of running the call when the incoming token is not DESCRIPTOR. This
            // keeps a Parcel built for another interface from being read as arguments here.
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read inside the call's argument list, and Java evaluates those left to
            // right, which matches the Proxy's write order. Example: seek(1, 30000) is written as
            // 1 then 30000, so the first readInt yields type 1 and the second yields pos 30000.
            // writeNoException comes only after the implementation returns, and any result follows
            // it, because the Proxy reads the header first.
            switch (code) {
                case TRANSACTION_onConnect:
                    onConnect();
                    reply.writeNoException();
                    break;
                case TRANSACTION_killYourself:
                    killYourself();
                    reply.writeNoException();
                    break;
                case TRANSACTION_setDelegate:
                    // The delegate arrives as a binder object, not as copied data, and is wrapped
                    // by AIDLContentPlayDelegate.Stub.asInterface so that calls on it travel back
                    // to the process that sent it.
                    setDelegate(AIDLContentPlayDelegate.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_play:
                    // play and prefetch carry only the content, with no leading type int, so
                    // readContent starts at the first argument position.
                    play(readContent(data));
                    reply.writeNoException();
                    break;
                case TRANSACTION_pause:
                    pause(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setPauseFailed:
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    setPauseFailed(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_resume:
                    resume(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_stop:
                    stop(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelPrefetch:
                    cancelPrefetch(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_prefetch:
                    prefetch(readContent(data));
                    reply.writeNoException();
                    break;
                case TRANSACTION_seek:
                    seek(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getStatus:
                {
                    // The getter runs before writeNoException. If the implementation throws, the
                    // exception leaves onTransact before any header or result is written.
                    int result = getStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getPlayLogInfo:
                {
                    // A null result goes out as a 0 flag, and the Proxy's readParcelable then
                    // returns null.
                    ContentPlayInfo result = getPlayLogInfo(data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    break;
                }
                case TRANSACTION_getVolume:
                {
                    // The volume and mute calls carry no type int, unlike the per-content calls
                    // around them. Their requests hold only the value, or nothing at all.
                    int result = getVolume();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_setVolume:
                    setVolume(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isMute:
                {
                    boolean result = isMute();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_setMute:
                    setMute(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getMaxVolume:
                {
                    int result = getMaxVolume();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getCurrentPos:
                {
                    int result = getCurrentPos(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getDuration:
                {
                    int result = getDuration(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getPreparingPercent:
                {
                    int result = getPreparingPercent(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getBufferPos:
                {
                    int result = getBufferPos(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getAudioSessionId:
                {
                    int result = getAudioSessionId(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_setPlayerVolumeRate:
                    // The float must be read with readFloat to match the Proxy's writeFloat.
                    // readInt would return its raw bits, not its value.
                    setPlayerVolumeRate(data.readInt(), data.readFloat());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setStreamType:
                    setStreamType(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setAudioAttributes:
                    // A null AudioAttributes arrives as a 0 flag and reaches the implementation as
                    // null.
                    setAudioAttributes(data.readInt(), readParcelable(data, AudioAttributes.CREATOR));
                    reply.writeNoException();
                    break;
                case TRANSACTION_set3DSoundEnable:
                    set3DSoundEnable(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_set3DSoundParam:
                    set3DSoundParam(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_set3DSoundChannel:
                    set3DSoundChannel(data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_setAudioEffect:
                    setAudioEffect(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setSpectrumEnable:
                    setSpectrumEnable(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_setEqualizer:
                    setEqualizer(data.readInt(), readParcelable(data, EqualizerItem.CREATOR));
                    reply.writeNoException();
                    break;
                case TRANSACTION_setVisualizerStrength:
                    setVisualizerStrength(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setCarEffect:
                    setCarEffect(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setBassStrength:
                    setBassStrength(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setAudioFadeout:
                    // Two longs sit between the type and the delta, each eight bytes wide. Reading
                    // either one as an int would misplace every field after it.
                    setAudioFadeout(data.readInt(), data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setVoiceBalance:
                    setVoiceBalance(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setStrength:
                    setStrength(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setSuperSound:
                    setSuperSound(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setCarEffxParam:
                    // createIntArray reads a length and then that many ints, and returns null for
                    // the negative length that writeIntArray puts for a null array. The seven ints
                    // after it are read strictly in the order the Proxy writes them.
                    setCarEffxParam(data.readInt(), data.createIntArray(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getTryBegainTime:
                {
                    int result = getTryBegainTime(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getTryEndTime:
                {
                    int result = getTryEndTime(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
            }
            // Every code that passes the range check matches a case, so true is returned once the
            // reply is filled.
            return true;
        }

        /**
         * Client side, used when the binder belongs to another process. Each method builds a
         * request, sends it through call, and reads any result from the reply.
         */
        private static class Proxy implements AIDLPlayContentInterface {
            /**
             * The remote binder. asBinder returns it, so writing this Proxy into a Parcel sends
             * the same remote object.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * The token must be the first thing in the Parcel, because onTransact's
             * enforceInterface reads it before any argument.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Blocking two-way call. Returns the reply positioned after the exception header; the
             * caller reads its result and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way transact, which blocks the calling thread until
                    // the service has replied or the call has failed.
                    mRemote.transact(code, data, reply, 0);
                    // Throws if the service side recorded an exception. Callers receive a reply
                    // only on success, with its read position already past the header.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnect() throws RemoteException {
                Parcel data = begin();
                // Void calls have no result to read, so the reply returned by call is recycled at
                // once.
                call(TRANSACTION_onConnect, data).recycle();
            }

            @Override
            public void killYourself() throws RemoteException {
                Parcel data = begin();
                call(TRANSACTION_killYourself, data).recycle();
            }

            @Override
            public void setDelegate(AIDLContentPlayDelegate delegate) throws RemoteException {
                Parcel data = begin();
                // A null delegate is sent as a null binder rather than skipped, so the Stub always
                // finds a binder slot to read.
                data.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                call(TRANSACTION_setDelegate, data).recycle();
            }

            @Override
            public void play(PlayContent content) throws RemoteException {
                Parcel data = begin();
                // No type int is written; the content is the only argument.
                writeContent(data, content);
                call(TRANSACTION_play, data).recycle();
            }

            @Override
            public void pause(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                call(TRANSACTION_pause, data).recycle();
            }

            @Override
            public void setPauseFailed(int type, boolean isPauseFailed) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // true goes out as 1 and false as 0, which the Stub decodes with its != 0 test.
                data.writeInt(isPauseFailed ? 1 : 0);
                call(TRANSACTION_setPauseFailed, data).recycle();
            }

            @Override
            public void resume(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                call(TRANSACTION_resume, data).recycle();
            }

            @Override
            public void stop(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                call(TRANSACTION_stop, data).recycle();
            }

            @Override
            public void cancelPrefetch(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                call(TRANSACTION_cancelPrefetch, data).recycle();
            }

            @Override
            public void prefetch(PlayContent content) throws RemoteException {
                Parcel data = begin();
                writeContent(data, content);
                call(TRANSACTION_prefetch, data).recycle();
            }

            @Override
            public void seek(int type, int pos) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(pos);
                call(TRANSACTION_seek, data).recycle();
            }

            @Override
            public int getStatus(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getStatus, data);
                // The finally block recycles the reply even if readInt throws, so each Parcel
                // obtained in call is returned to the pool.
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getPlayLogInfo, data);
                try {
                    // Returns null when the service sent a 0 flag instead of an object.
                    return readParcelable(reply, ContentPlayInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_getVolume, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setVolume(int value) throws RemoteException {
                Parcel data = begin();
                // Only the value is written, with no content type in front of it.
                data.writeInt(value);
                call(TRANSACTION_setVolume, data).recycle();
            }

            @Override
            public boolean isMute() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_isMute, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setMute(boolean value) throws RemoteException {
                Parcel data = begin();
                data.writeInt(value ? 1 : 0);
                call(TRANSACTION_setMute, data).recycle();
            }

            @Override
            public int getMaxVolume() throws RemoteException {
                Parcel data = begin();
                Parcel reply = call(TRANSACTION_getMaxVolume, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getCurrentPos(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getCurrentPos, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getDuration(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getDuration, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getPreparingPercent(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getPreparingPercent, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getBufferPos(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getBufferPos, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getAudioSessionId(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getAudioSessionId, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setPlayerVolumeRate(int type, float volume) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeFloat(volume);
                call(TRANSACTION_setPlayerVolumeRate, data).recycle();
            }

            @Override
            public void setStreamType(int type, int streamType) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(streamType);
                call(TRANSACTION_setStreamType, data).recycle();
            }

            @Override
            public void setAudioAttributes(int type, AudioAttributes audioAttr) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // Null attributes are allowed and travel as a 0 flag.
                writeParcelable(data, audioAttr);
                call(TRANSACTION_setAudioAttributes, data).recycle();
            }

            @Override
            public void set3DSoundEnable(int type, boolean enable) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_set3DSoundEnable, data).recycle();
            }

            @Override
            public void set3DSoundParam(int type, String json) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // The JSON is sent as a plain string, and a null string arrives as null.
                data.writeString(json);
                call(TRANSACTION_set3DSoundParam, data).recycle();
            }

            @Override
            public void set3DSoundChannel(int type, int index, boolean onOff) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(index);
                data.writeInt(onOff ? 1 : 0);
                call(TRANSACTION_set3DSoundChannel, data).recycle();
            }

            @Override
            public void setAudioEffect(int type, int effectId) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(effectId);
                call(TRANSACTION_setAudioEffect, data).recycle();
            }

            @Override
            public void setSpectrumEnable(int type, boolean enable) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setSpectrumEnable, data).recycle();
            }

            @Override
            public void setEqualizer(int type, EqualizerItem item) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                writeParcelable(data, item);
                call(TRANSACTION_setEqualizer, data).recycle();
            }

            @Override
            public void setVisualizerStrength(int type, int strength) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(strength);
                call(TRANSACTION_setVisualizerStrength, data).recycle();
            }

            @Override
            public void setCarEffect(int type, int value) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(value);
                call(TRANSACTION_setCarEffect, data).recycle();
            }

            @Override
            public void setBassStrength(int type, int strength) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(strength);
                call(TRANSACTION_setBassStrength, data).recycle();
            }

            @Override
            public void setAudioFadeout(int type, long startTime, long endTime, int delta) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // startTime and endTime go as longs between the type and the delta. The Stub reads
                // both with readLong, in this order.
                data.writeLong(startTime);
                data.writeLong(endTime);
                data.writeInt(delta);
                call(TRANSACTION_setAudioFadeout, data).recycle();
            }

            @Override
            public void setVoiceBalance(int type, int left, int right) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(left);
                data.writeInt(right);
                call(TRANSACTION_setVoiceBalance, data).recycle();
            }

            @Override
            public void setStrength(int type, int strength) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(strength);
                call(TRANSACTION_setStrength, data).recycle();
            }

            @Override
            public void setSuperSound(int type, int effectType, int id) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeInt(effectType);
                data.writeInt(id);
                call(TRANSACTION_setSuperSound, data).recycle();
            }

            @Override
            public void setCarEffxParam(int type, int[] param, int nSpeakerCount, int nLFreqSpkCompMode, int nHFreqSpkCompMode, int nBassGain, int nClarity, int n360Surround, int nImageEnhance) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                // writeIntArray writes the length before the elements, or -1 for a null array, so
                // the Stub can rebuild the array before reading the seven ints that follow.
                data.writeIntArray(param);
                data.writeInt(nSpeakerCount);
                data.writeInt(nLFreqSpkCompMode);
                data.writeInt(nHFreqSpkCompMode);
                data.writeInt(nBassGain);
                data.writeInt(nClarity);
                data.writeInt(n360Surround);
                data.writeInt(nImageEnhance);
                call(TRANSACTION_setCarEffxParam, data).recycle();
            }

            /**
             * The remaining getters all follow one pattern: write the type, block on call, read
             * one int, and recycle the reply in finally.
             */
            @Override
            public int getTryBegainTime(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getTryBegainTime, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getTryEndTime(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getTryEndTime, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    /**
     * Both the Stub's subclass and the Proxy provide these methods. Through the Proxy, each call
     * blocks and may throw RemoteException when the transaction fails.
     */
    void onConnect() throws RemoteException;

    void killYourself() throws RemoteException;

    void setDelegate(AIDLContentPlayDelegate delegate) throws RemoteException;

    /**
     * Only what toJson writes reaches the other side, because the content crosses the process
     * boundary as JSON text.
     */
    void play(PlayContent content) throws RemoteException;

    void pause(int type) throws RemoteException;

    void setPauseFailed(int type, boolean isPauseFailed) throws RemoteException;

    void resume(int type) throws RemoteException;

    void stop(int type) throws RemoteException;

    void cancelPrefetch(int type) throws RemoteException;

    void prefetch(PlayContent content) throws RemoteException;

    void seek(int type, int pos) throws RemoteException;

    int getStatus(int type) throws RemoteException;

    /**
     * May return null; the presence flag in the reply decides whether an object follows.
     */
    ContentPlayInfo getPlayLogInfo(int type) throws RemoteException;

    /**
     * These volume and mute methods take no content type, unlike most methods here.
     */
    int getVolume() throws RemoteException;

    void setVolume(int value) throws RemoteException;

    boolean isMute() throws RemoteException;

    void setMute(boolean value) throws RemoteException;

    int getMaxVolume() throws RemoteException;

    int getCurrentPos(int type) throws RemoteException;

    int getDuration(int type) throws RemoteException;

    int getPreparingPercent(int type) throws RemoteException;

    int getBufferPos(int type) throws RemoteException;

    int getAudioSessionId(int type) throws RemoteException;

    void setPlayerVolumeRate(int type, float volume) throws RemoteException;

    void setStreamType(int type, int streamType) throws RemoteException;

    void setAudioAttributes(int type, AudioAttributes audioAttr) throws RemoteException;

    void set3DSoundEnable(int type, boolean enable) throws RemoteException;

    void set3DSoundParam(int type, String json) throws RemoteException;

    void set3DSoundChannel(int type, int index, boolean onOff) throws RemoteException;

    void setAudioEffect(int type, int effectId) throws RemoteException;

    void setSpectrumEnable(int type, boolean enable) throws RemoteException;

    void setEqualizer(int type, EqualizerItem item) throws RemoteException;

    void setVisualizerStrength(int type, int strength) throws RemoteException;

    void setCarEffect(int type, int value) throws RemoteException;

    void setBassStrength(int type, int strength) throws RemoteException;

    void setAudioFadeout(int type, long startTime, long endTime, int delta) throws RemoteException;

    void setVoiceBalance(int type, int left, int right) throws RemoteException;

    void setStrength(int type, int strength) throws RemoteException;

    void setSuperSound(int type, int effectType, int id) throws RemoteException;

    /**
     * param is sent as a length-prefixed array and may be null. The seven ints must keep this
     * order, because the Stub reads them by position.
     */
    void setCarEffxParam(int type, int[] param, int nSpeakerCount, int nLFreqSpkCompMode, int nHFreqSpkCompMode, int nBassGain, int nClarity, int n360Surround, int nImageEnhance) throws RemoteException;

    int getTryBegainTime(int type) throws RemoteException;

    int getTryEndTime(int type) throws RemoteException;
}
