/*
 * Binder interface that carries three download callbacks, start, progress and finish, between
 * processes. Stub is the receiving side: asInterface returns the local object when the binder
 * lives in this process and otherwise wraps it in Proxy. Proxy writes the interface token and each
 * call's arguments into a Parcel and sends them with a transaction code. Stub.onTransact checks
 * the token, reads the same fields in the same order and calls the abstract method. Any change to
 * an argument list must be made identically in the Proxy method and in the matching onTransact
 * case, or the fields are read out of step.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

public interface AIDLDownloadDelegate extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements AIDLDownloadDelegate
    {
        /**
         * Written first into every request Parcel and checked by enforceInterface on receipt, so
         * both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";
        /**
         * Codes shared by Proxy and onTransact; any code other than these three and the interface
         * query is passed to Binder.onTransact.
         */
        static final int TRANSACTION_DownloadDelegate_Finish = 3;
        static final int TRANSACTION_DownloadDelegate_Progress = 2;
        static final int TRANSACTION_DownloadDelegate_Start = 1;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLDownloadDelegate asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // When no matching local object is found, the binder belongs to another process and
            // calls must be marshalled through Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AIDLDownloadDelegate))
            {
                return new Proxy(binder);
            }
            return (AIDLDownloadDelegate) queryLocalInterface;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // It answers a descriptor query with the interface name and calls no method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_DownloadDelegate_Start:
                    // Reads the eight Start arguments in Proxy's write order: callbackId,
                    // downloadMode, url, path, then index, state, offset and speed.
                    data.enforceInterface(DESCRIPTOR);
                    int i = data.readInt();
                    int j = data.readInt();
                    String s = data.readString();
                    String s1 = data.readString();
                    int k = data.readInt();
                    int l = data.readInt();
                    int i1 = data.readInt();
                    int j1 = data.readInt();
                    DownloadDelegate_Start(i, j, s, s1, k, l, i1, j1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_DownloadDelegate_Progress:
                    // Progress arrives as four ints followed by the float percent, matching the
                    // Proxy method.
                    data.enforceInterface(DESCRIPTOR);
                    int k1 = data.readInt();
                    int l1 = data.readInt();
                    int i2 = data.readInt();
                    int j2 = data.readInt();
                    float f = data.readFloat();
                    DownloadDelegate_Progress(k1, l1, i2, j2, f);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_DownloadDelegate_Finish:
                    // Finish leaves the switch and is decoded by the code after it.
                    break;
            }
            data.enforceInterface(DESCRIPTOR);
            int k2 = data.readInt();
            int l2 = data.readInt();
            int i3 = data.readInt();
            String s2 = data.readString();
            ErrorExtraInfo errorExtraInfo;
            // A leading int says whether an ErrorExtraInfo follows; Proxy writes 1 before the
            // object or 0 for null, so with 0 nothing more is read.
            if (data.readInt() != 0)
            {
                errorExtraInfo = (ErrorExtraInfo) ErrorExtraInfo.CREATOR.createFromParcel(data);
            }
            else
            {
                errorExtraInfo = null;
            }
            DownloadDelegate_Finish(k2, l2, i3, s2, errorExtraInfo);
            // Marks the reply as successful so the caller's readException returns without
            // throwing.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AIDLDownloadDelegate
        {
            /**
             * Binder of the receiving side; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public void DownloadDelegate_Finish(int callbackId, int downloadMode, int taskId, String url, ErrorExtraInfo extraInfo) throws RemoteException
            {
                // Both Parcels come from the pool and go back in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callbackId);
                    data.writeInt(downloadMode);
                    data.writeInt(taskId);
                    data.writeString(url);
                    // The marker int lets onTransact know whether to read an object, since a
                    // Parcel cannot hold a bare null here.
                    if (extraInfo != null)
                    {
                        data.writeInt(1);
                        extraInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the receiver before
                    // readException checks the reply.
                    mRemote.transact(TRANSACTION_DownloadDelegate_Finish, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Progress(int callbackId, int downloadMode, int taskId, int progress, float percent) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callbackId);
                    data.writeInt(downloadMode);
                    data.writeInt(taskId);
                    data.writeInt(progress);
                    data.writeFloat(percent);
                    mRemote.transact(TRANSACTION_DownloadDelegate_Progress, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Start(int callbackId, int downloadMode, String url, String path, int index, int state, int offset, int speed) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callbackId);
                    data.writeInt(downloadMode);
                    // The two strings sit between the first two ints and the last four, the same
                    // position onTransact reads them from.
                    data.writeString(url);
                    data.writeString(path);
                    data.writeInt(index);
                    data.writeInt(state);
                    data.writeInt(offset);
                    data.writeInt(speed);
                    mRemote.transact(TRANSACTION_DownloadDelegate_Start, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * On the receiving side extraInfo is null whenever the sender passed none.
     */
    void DownloadDelegate_Finish(int callbackId, int downloadMode, int taskId, String url, ErrorExtraInfo extraInfo) throws RemoteException;

    void DownloadDelegate_Progress(int callbackId, int downloadMode, int taskId, int progress, float percent) throws RemoteException;

    void DownloadDelegate_Start(int callbackId, int downloadMode, String url, String path, int index, int state, int offset, int speed) throws RemoteException;
}
