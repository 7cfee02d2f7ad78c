/*
 * Binder contract for remote playback control and queries. Stub is the receiving side, Proxy the
 * sending side, and Default a do-nothing implementation. Each method has a fixed transaction code
 * from 1 to 15. Proxy writes the interface token and arguments into a Parcel, and Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the concrete implementation and
 * writes the reply. Codes, argument order and reply layout must match exactly on both sides, or a
 * client reads the wrong values. Callers get an instance through Stub.asInterface.
 */
package cn.zenrevik.autosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;

public interface IAutoSdkAidlInterface extends IInterface {
    abstract class Stub extends Binder implements IAutoSdkAidlInterface {
        /**
         * Interface token that every Proxy call writes and every Stub case checks; both processes
         * must use the same string.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can find it when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAutoSdkAidlInterface asInterface(IBinder obj) {
            // A null binder gives null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder that returns a local object for the descriptor is used directly, so
            // same-process calls skip parceling. Anything else, including a binder from another
            // process, is wrapped in a Proxy.
            if (iin == null || !(iin instanceof IAutoSdkAidlInterface)) {
                return new Proxy(obj);
            }
            return (IAutoSdkAidlInterface) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This one code is answered only by writing the descriptor string, with no exception
            // header; every other code goes through the switch.
            if (code != 1598968902) {
                switch (code) {
                    case 1: {
                        // enforceInterface throws if the token does not match DESCRIPTOR, so a
                        // mismatched client fails before the method runs.
                        data.enforceInterface(DESCRIPTOR);
                        int playState = getPlayState2();
                        // writeNoException must come before the result, because the Proxy calls
                        // readException before it reads the value.
                        reply.writeNoException();
                        reply.writeInt(playState);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface(DESCRIPTOR);
                        int carPlayStatus = getCarPlayStatus();
                        reply.writeNoException();
                        reply.writeInt(carPlayStatus);
                        return true;
                    }
                    case 3: {
                        data.enforceInterface(DESCRIPTOR);
                        Music nowPlayingMusic = getNowPlayingMusic();
                        reply.writeNoException();
                        // Nullable object layout: an int 1 followed by the object, or a lone 0 for
                        // null. The Proxy reads this flag before deciding whether to unparcel.
                        if (nowPlayingMusic != null) {
                            reply.writeInt(1);
                            nowPlayingMusic.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case 4: {
                        data.enforceInterface(DESCRIPTOR);
                        int currentPos = getCurrentPos();
                        reply.writeNoException();
                        reply.writeInt(currentPos);
                        return true;
                    }
                    case 5: {
                        data.enforceInterface(DESCRIPTOR);
                        int duration = getMusicDuration();
                        reply.writeNoException();
                        reply.writeInt(duration);
                        return true;
                    }
                    case 6: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean result = playNext(data.readString());
                        reply.writeNoException();
                        // Boolean results are sent as int 1 or 0, and the Proxy treats any nonzero
                        // int as true.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case 7: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean result = pausePlayback(data.readString());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case 8: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean result = startPlayback(data.readString());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case 9: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean result = playPrevious(data.readString());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case 10: {
                        data.enforceInterface(DESCRIPTOR);
                        // Two strings are read in the order the Proxy writes them: caller package
                        // first, then mode.
                        boolean result = setPlayMode2(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case 11: {
                        data.enforceInterface(DESCRIPTOR);
                        int listSize = getNowPlayingListSize();
                        reply.writeNoException();
                        reply.writeInt(listSize);
                        return true;
                    }
                    // Void methods reply with the exception header only.
                    case 12:
                        data.enforceInterface(DESCRIPTOR);
                        ignoreKey(data.readString());
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(DESCRIPTOR);
                        // The int is passed straight through; AutoSdkAidlImpl names it seconds and
                        // hands it to the player's seek.
                        seekTo(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(DESCRIPTOR);
                        notifyReadyPlay();
                        reply.writeNoException();
                        return true;
                    case 15: {
                        data.enforceInterface(DESCRIPTOR);
                        String favoriteList = getFavoriteListJson();
                        reply.writeNoException();
                        // Whatever string the implementation returns is written unchanged,
                        // including an empty one.
                        reply.writeString(favoriteList);
                        return true;
                    }
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The reply holds the descriptor alone, so a caller reads it with a single readString.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client-side implementation used when the binder is not local; every method turns its
         * call into one transaction on remote.
         */
        private static class Proxy implements IAutoSdkAidlInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Sends a call without arguments and reads back an int result
            private int transactForInt(int code) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call that waits for the reply.
                    this.remote.transact(code, data, reply, 0);
                    // readException rethrows an exception recorded by the receiving side before
                    // any result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Sends a call with one string argument and reads back a boolean result
            private boolean transactForBoolean(int code, String callPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callPackage);
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Nonzero means true, matching the Stub's 1/0 encoding.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayState2() throws RemoteException {
                // Code 1 pairs with the Stub's getPlayState2 case; each wrapper here must keep its
                // code identical to the Stub switch, for example 6 for playNext and 8 for
                // startPlayback.
                return transactForInt(1);
            }

            @Override
            public int getCarPlayStatus() throws RemoteException {
                return transactForInt(2);
            }

            @Override
            public Music getNowPlayingMusic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Reads the null flag written by Stub case 3; a 0 returns null without reading
                    // the rest of the reply.
                    if (reply.readInt() != 0) {
                        return Music.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPos() throws RemoteException {
                return transactForInt(4);
            }

            @Override
            public int getMusicDuration() throws RemoteException {
                return transactForInt(5);
            }

            @Override
            public boolean playNext(String callPackage) throws RemoteException {
                return transactForBoolean(6, callPackage);
            }

            @Override
            public boolean pausePlayback(String callPackage) throws RemoteException {
                return transactForBoolean(7, callPackage);
            }

            @Override
            public boolean startPlayback(String callPackage) throws RemoteException {
                return transactForBoolean(8, callPackage);
            }

            @Override
            public boolean playPrevious(String callPackage) throws RemoteException {
                return transactForBoolean(9, callPackage);
            }

            @Override
            public boolean setPlayMode2(String callPackage, String playMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order must stay package then mode, because Stub case 10 reads them
                    // that way.
                    data.writeString(callPackage);
                    data.writeString(playMode);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNowPlayingListSize() throws RemoteException {
                return transactForInt(11);
            }

            @Override
            public void ignoreKey(String callPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callPackage);
                    this.remote.transact(12, data, reply, 0);
                    // No result follows the header, but readException still raises a failure
                    // recorded by the remote side.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The position is written as a single int, which Stub case 13 reads back with
                    // readInt.
                    data.writeInt(position);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyReadyPlay() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // There are no arguments; the receiver only checks the token and runs
                    // notifyReadyPlay.
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFavoriteListJson() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                    // Returns the string Stub case 15 wrote, which can be empty.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int getCarPlayStatus() throws RemoteException;

    int getCurrentPos() throws RemoteException;

    String getFavoriteListJson() throws RemoteException;

    int getMusicDuration() throws RemoteException;

    int getNowPlayingListSize() throws RemoteException;

    Music getNowPlayingMusic() throws RemoteException;

    int getPlayState2() throws RemoteException;

    void ignoreKey(String callPackage) throws RemoteException;

    void notifyReadyPlay() throws RemoteException;

    boolean pausePlayback(String callPackage) throws RemoteException;

    boolean playNext(String callPackage) throws RemoteException;

    boolean playPrevious(String callPackage) throws RemoteException;

    void seekTo(int position) throws RemoteException;

    boolean setPlayMode2(String callPackage, String playMode) throws RemoteException;

    boolean startPlayback(String callPackage) throws RemoteException;

    /**
     * Implementation with no binder behind it: queries return 0 or null, control calls return
     * false and void calls do nothing.
     */
    class Default implements IAutoSdkAidlInterface {
        @Override
        public IBinder asBinder() {
            // asBinder returns null, so this object cannot be sent through Binder.
            return null;
        }

        @Override
        public int getCarPlayStatus() throws RemoteException {
            return 0;
        }

        @Override
        public int getCurrentPos() throws RemoteException {
            return 0;
        }

        @Override
        public String getFavoriteListJson() throws RemoteException {
            return null;
        }

        @Override
        public int getMusicDuration() throws RemoteException {
            return 0;
        }

        @Override
        public int getNowPlayingListSize() throws RemoteException {
            return 0;
        }

        @Override
        public Music getNowPlayingMusic() throws RemoteException {
            return null;
        }

        @Override
        public int getPlayState2() throws RemoteException {
            return 0;
        }

        @Override
        public void ignoreKey(String callPackage) throws RemoteException {
        }

        @Override
        public void notifyReadyPlay() throws RemoteException {
        }

        @Override
        public boolean pausePlayback(String callPackage) throws RemoteException {
            return false;
        }

        @Override
        public boolean playNext(String callPackage) throws RemoteException {
            return false;
        }

        @Override
        public boolean playPrevious(String callPackage) throws RemoteException {
            return false;
        }

        @Override
        public void seekTo(int position) throws RemoteException {
        }

        @Override
        public boolean setPlayMode2(String callPackage, String playMode) throws RemoteException {
            return false;
        }

        @Override
        public boolean startPlayback(String callPackage) throws RemoteException {
            return false;
        }
    }
}
