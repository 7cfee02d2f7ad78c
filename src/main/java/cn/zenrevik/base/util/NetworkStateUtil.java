/*
 * Tracks whether the device is online and whether that link is Wi-Fi, caching the answer in static
 * volatile fields that callers read through the getters. Registration is lazy: init or isConnected
 * registers either this receiver for connectivity broadcasts or a ConnectivityManager network
 * callback, then reads the active network once. Each broadcast or callback event goes to
 * notifyNetworkChanged, which re-reads the state on a pool thread under the class lock and
 * notifies app observers only when the connected or Wi-Fi flag changed. release undoes the
 * registration so that a later call can register again.
 */
package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.messagemgr.BaseMessageID;
import cn.zenrevik.base.messagemgr.KwMessageManager;
import cn.zenrevik.base.messagemgr.observers.IBaseAppObserver;
import cn.zenrevik.base.thread.KwThreadPool;

public class NetworkStateUtil extends BroadcastReceiver {
    /**
     * Indexed by networkType, which comes from the first column of subtypeTable or is set to 2 by
     * the fallback branch.
     */
    static private final String[] networkTypeNames = {"UNKNOWN", "2G", "3G", "3G"};
    // Indexed by mobile subtype: {index into networkTypeNames, generation}
    static private final int[][] subtypeTable = {{0, 0}, {1, 2}, {1, 1}, {2, 2}, {1, 3}, {2, 3}, {2, 3}, {0, 0}, {2, 2}, {0, 0}, {0, 0}, {0, 0}, {2, 3}, {2, 0}, {0, 0}, {0, 0}};
    /**
     * The single shared receiver instance; release must unregister this same object, so it is
     * created once and never replaced.
     */
    private static NetworkStateUtil receiver = new NetworkStateUtil();
    private static volatile int networkType;
    /**
     * Taken from the second column of subtypeTable; the fallback branch for out-of-range subtypes
     * leaves it unchanged.
     */
    private static volatile int networkGeneration;
    /**
     * Boxed. notifyNetworkChanged synchronizes on the class, since this field is reassigned.
     */
    private static volatile Boolean connected = Boolean.valueOf(false);
    private static volatile boolean wifiConnected = false;
    private static volatile String networkTypeName = "UNKNOWN";
    /**
     * Guards against double registration; it is set only after a registration call returns without
     * throwing, so a failed attempt is retried on the next isConnected.
     */
    private static boolean attached = false;
    /**
     * Set by init; false forces the broadcast receiver path even on API 24 and above.
     */
    private static boolean callbackSupported = false;
    /**
     * Created once and kept, so release and a later re-registration both use the same callback
     * object.
     */
    private static NetworkCallbackImpl networkCallback;

    public NetworkStateUtil() {
    }

    /**
     * Does nothing until the application context exists, which lets isConnected call it on every
     * query at little cost. The state refresh at the end runs even if registration threw, so the
     * cached flags are filled either way.
     */
    private static void registerNetwork() {
        if (!attached && BaseKuwoApp.getInstance().getSysApp() != null) {
            Context ctx = BaseKuwoApp.getInstance().getSysApp();
            if (Build.VERSION.SDK_INT < 24 || !callbackSupported) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                try {
                    KwLog.logInfo("NetworkStateUtil", " registerReceiver ");
                    ctx.registerReceiver(receiver, filter);
                    attached = true;
                } catch (Exception e) {
                    KwLog.logException("NetworkStateUtil", e);
                }
            } else {
                if (networkCallback == null) {
                    networkCallback = new NetworkCallbackImpl();
                }

                try {
                    KwLog.logInfo("NetworkStateUtil", " registerNetworkCallback ");
                    ((ConnectivityManager)ctx.getSystemService("connectivity")).registerNetworkCallback((new NetworkRequest.Builder()).build(), networkCallback);
                    attached = true;
                } catch (Exception e) {
                    KwLog.logException("NetworkStateUtil", e);
                }
            }

            updateNetworkInfo(BaseKuwoApp.getInstance().getSysApp());
        }
    }

    public static int getNetworkType() {
        return networkType;
    }

    /**
     * Clears connected and wifiConnected before any early return, so a null context, a missing
     * ConnectivityManager or a null active network all leave the flags reading as offline.
     * networkType and networkGeneration are not cleared and keep their last mobile values.
     */
    public static void updateNetworkInfo(Context ctx) {
        KwLog.logInfo("NetworkStateUtil", "getNetworkInfo");
        connected = Boolean.valueOf(false);
        wifiConnected = false;
        if (ctx == null) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager)ctx.getSystemService("connectivity");
        if (connectivity == null) {
            KwLog.logDebug("NetworkStateUtil", "connectivity is null");
        } else {
            NetworkInfo info = null;

            try {
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                KwLog.logDebug("NetworkStateUtil", "getActiveNetworkInfo exception: " + e);
                KwLog.logDebug("NetworkStateUtil", "e");
            }

            KwLog.logDebug("NetworkStateUtil", "info: " + info);
            if (info == null) {
                KwLog.logInfo("NetworkStateUtil", "info = null -> attached = false");
            } else if (info.isConnected() && info.isAvailable()) {
                connected = Boolean.valueOf(true);
                info.getTypeName();
                // Type 1 sets the Wi-Fi flag and name; networkType is left as it was.
                if (info.getType() == 1) {
                    wifiConnected = true;
                    networkTypeName = "WIFI";
                } else if (info.getType() == 0) {
                    int subType = info.getSubtype();
                    // Subtype 0 and any subtype of 16 or more take the fallback. For example
                    // subtype 4 maps to {1, 3}, giving networkType 1, generation 3 and
                    // networkTypeNames[1]; subtype 20 gives networkType 2 and name "3G" with the
                    // generation untouched.
                    if (subType < subtypeTable.length && subType > 0) {
                        info.getExtraInfo();
                        networkType = subtypeTable[subType][0];
                        networkGeneration = subtypeTable[subType][1];
                        networkTypeName = networkTypeNames[networkType];
                    } else {
                        networkType = 2;
                        networkTypeName = "3G";
                    }
                } else {
                    networkTypeName = "UNKNOWN";
                }
            }

            KwLog.logDebug("NetworkStateUtil", "networkTypeName: " + networkTypeName);
        }
    }

    public static String getNetworkTypeName() {
        return networkTypeName;
    }

    public static int getNetworkGeneration() {
        return networkGeneration;
    }

    public static void init(boolean supported) {
        KwLog.logInfo("NetworkStateUtil", "init support: " + supported);
        callbackSupported = supported;
        registerNetwork();
    }

    /**
     * Registers lazily, then only re-queries when the cache says offline; a cached true is
     * returned without checking the system again and relies on change events to clear it.
     */
    public static boolean isConnected() {
        registerNetwork();
        if (attached && !connected.booleanValue()) {
            updateNetworkInfo(BaseKuwoApp.getInstance().getSysApp());
        }

        return connected.booleanValue();
    }

    public static boolean isMobileNetwork() {
        // Each of these calls isConnected, so isMobileNetwork may trigger registration and refresh
        // twice.
        return isConnected() && !isWifi();
    }

    public static boolean isWifi() {
        return isConnected() && wifiConnected;
    }

    /**
     * The refresh runs on a thread pool job, so callers such as onReceive return at once. Locking
     * on the class makes the read-before, update and compare sequence atomic against other
     * refreshes; without it two events could both see the same old value and send duplicate or
     * missed notifications.
     */
    public static void notifyNetworkChanged(final Context ctx) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                synchronized(NetworkStateUtil.class) {
                    boolean lastConnected = NetworkStateUtil.connected.booleanValue();
                    boolean lastWifi = NetworkStateUtil.wifiConnected;
                    NetworkStateUtil.updateNetworkInfo(ctx);
                    KwLog.logInfo("NetworkStateUtil", "last: " + lastConnected + " now: " + NetworkStateUtil.connected);
                    if (lastConnected != NetworkStateUtil.connected.booleanValue() || lastWifi != NetworkStateUtil.wifiConnected) {
                        KwMessageManager.getInstance().asyncNotify(BaseMessageID.OBSERVER_APP, new KwMessageManager.Caller<IBaseAppObserver>() {
                            @Override
                            public void call() {
                                // The observer reads the static fields when the message is
                                // delivered, which may reflect a later refresh than the one that
                                // triggered it.
                                this.ob.IAppObserver_NetworkStateChanged(NetworkStateUtil.connected.booleanValue(), NetworkStateUtil.wifiConnected);
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Tries both unregister paths, each in its own catch, because only one of the receiver or the
     * callback was registered and the other call may throw. Clearing attached lets registerNetwork
     * register again later.
     */
    public static void release() {
        if (attached) {
            try {
                BaseKuwoApp.getInstance().getSysApp().unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            try {
                if (Build.VERSION.SDK_INT >= 21 && networkCallback != null) {
                    ConnectivityManager connectivity = (ConnectivityManager)BaseKuwoApp.getInstance().getSysApp().getSystemService("connectivity");
                    connectivity.unregisterNetworkCallback(networkCallback);
                }
            } catch (Exception ignored) {
            }

            KwLog.logInfo("NetworkStateUtil", "release: attached:" + attached);
            attached = false;
        }
    }

    public static boolean isBackgroundRestricted() {
        return false;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KwLog.logInfo("NetworkStateUtil", "action: " + intent.getAction());
        notifyNetworkChanged(context);
    }

    @SuppressLint("NewApi")
    private static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private NetworkCallbackImpl() {
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            KwLog.logInfo("NetworkStateUtil", "onAvailable: 网络已连接");
            NetworkStateUtil.notifyNetworkChanged(BaseKuwoApp.getInstance().getSysApp());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            KwLog.logInfo("NetworkStateUtil", "onCapabilitiesChanged: " + networkCapabilities.toString());
            // A refresh is triggered only when capability 16 is present; other capability changes
            // are just logged.
            if (networkCapabilities.hasCapability(16)) {
                NetworkStateUtil.notifyNetworkChanged(BaseKuwoApp.getInstance().getSysApp());
            }

        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            // Link property changes are only logged and do not refresh the cached state.
            KwLog.logInfo("NetworkStateUtil", "onLinkPropertiesChanged: " + linkProperties.toString());
        }

        @Override
        public void onLost(Network network) {
            super.onAvailable(network);
            KwLog.logInfo("NetworkStateUtil", "onLost: 网络已断开");
            NetworkStateUtil.notifyNetworkChanged(BaseKuwoApp.getInstance().getSysApp());
        }
    }
}
