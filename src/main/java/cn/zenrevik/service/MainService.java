/*
 * Runs the app's long-lived background service and tracks, in static fields, whether callers are
 * bound to it. connect starts and binds the service. onCreate builds the play and download worker
 * threads and their proxies through init. onStartCommand binds the remote playback service and may
 * resume playback. One ConnectStatus field is shared by the static calls, the binding callbacks
 * and the lifecycle methods: it moves to BINDING or REBINDING on bind, to CONNECTED once the
 * remote service is bound, and to DISCONNECTED or NO_CONNECT on teardown.
 */
package cn.zenrevik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwExceptionHandler;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.out.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.kwplayer.PlayManager;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class MainService extends Service {
    /**
     * Intent extra that carries the auto-play flag from connect into onStartCommand.
     */
    private static final String KEY = "isAutoPlay";
    private static final String TAG = "MainService";

    private static boolean isAutoPlay = false;
    private static ThreadMessageHandler playThreadHandler = null;
    private static ThreadMessageHandler downloadThreadHandler = null;
    private static ThreadMessageHandler downloadTaskThreadHandler = null;

    private static PlayProxy playProxy = null;
    private static FmPlayProxy sFmPlayProxy = null;
    private static DownloadProxy downloadProxy = null;
    /**
     * One shared connection object, so the unbindService call in disconnect matches the
     * bindService call made in connect.
     */
    private static KwServiceConnection connection = new KwServiceConnection();
    /**
     * Written by the static calls, the binding callbacks and the lifecycle methods; isConnected
     * decides which values count as connected.
     */
    private static ConnectStatus status = ConnectStatus.NO_CONNECT;
    /**
     * Held from onCreate until onDestroy; null when creating or acquiring it threw.
     */
    private PowerManager.WakeLock mWakelock;

    public static void connect() {
        connect(false);
    }

    public static void connectAndAutoPlay() {
        connect(true);
    }

    /**
     * Continues playback once the play control is initialized, retrying every 300 ms until then.
     */
    private static void continuePlay() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                KwLog.logInfo(TAG, "contiuePlay");
                PlayControlImpl playController = (PlayControlImpl) ModMgr.getPlayControl();
                boolean ret = playController.isInited();
                // The same Runner is queued again, so polling repeats every 300 ms, with no retry
                // limit, until isInited returns true.
                if (!ret) {
                    MessageManager.getInstance().asyncRun(300, this);
                    KwLog.logInfo(TAG, "contiuePlay init=false, 300ms after try to play");
                } else {
                    ret = playController.continuePlay();
                    KwLog.logInfo(TAG, "contiuePlay status: " + ret);
                }
            }
        });
    }

    public static void disconnect() {
        boolean isConnected = isConnected();
        KwLog.logVerbose(TAG, "disconnect MainService isConnected: " + isConnected);
        Context ctx = App.getApplication().getApplicationContext();
        // Unbinding and stopping are skipped unless status is CONNECTED or REBINDING; status
        // becomes DISCONNECTED first, so isConnected is already false while the service shuts
        // down.
        if (isConnected) {
            status = ConnectStatus.DISCONNECTED;
            App.getApplication().getApplicationContext().unbindService(connection);
            Intent intent = new Intent(ctx, MainService.class);
            App.getApplication().getApplicationContext().stopService(intent);
        }
        // The remote playback service is unbound and stopped in every case, even when the local
        // service was not connected.
        RemoteServiceConnection.getInstance().unbindAndStop(ctx);
    }

    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    public static FmPlayProxy getFmPlayProxy() {
        // Call only after init has created the play thread, because the proxy keeps whatever
        // playThreadHandler holds at the first call; release clears it so a later call wraps the
        // new play thread.
        if (sFmPlayProxy == null) {
            sFmPlayProxy = new FmPlayProxy(playThreadHandler);
        }
        return sFmPlayProxy;
    }

    /**
     * Null until init has run in onCreate, and again after release.
     */
    public static PlayProxy getPlayProxy() {
        return playProxy;
    }

    /**
     * Creates the play and download worker threads and their proxies.
     */
    private static void init() {
        KwLog.logInfo(TAG, "init MainService is initialize playThreadHandler is " + playThreadHandler + " playProxy is " + playProxy + " downloadThreadHandler is "
                + downloadTaskThreadHandler);
        {
            if (playThreadHandler == null) {
                playThreadHandler = new ThreadMessageHandler("play");
                // The runner is posted to the play thread's own handler, so the priority change
                // below applies to that thread and PlayManager is initialized from inside it.
                MessageManager.getInstance().syncRunTargetHandler(playThreadHandler.getHandler(), new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // A negative value raises scheduling priority; the change affects only the
                        // play thread this runs on.
                        android.os.Process.setThreadPriority(-19);
                        PlayManager.getInstance().init(playThreadHandler);
                    }
                });
            }
            // Built only after the play thread exists, so the proxy here always gets a non-null
            // handler.
            if (playProxy == null) {
                playProxy = new PlayProxy(playThreadHandler);
            }
        }

        {
            if (downloadThreadHandler == null) {
                downloadThreadHandler = new ThreadMessageHandler("download");
                MessageManager.getInstance().syncRunTargetHandler(downloadThreadHandler.getHandler(), new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // DownloadMgr receives the general download thread from inside that
                        // thread.
                        DownloadMgr.setDownloadThreadHandler(downloadThreadHandler);
                    }
                });
            }
            if (downloadTaskThreadHandler == null) {
                downloadTaskThreadHandler = new ThreadMessageHandler("download_task");
                // A proxy left from a released task thread is rebuilt below.
                downloadProxy = null;
                MessageManager.getInstance().syncRunTargetHandler(downloadTaskThreadHandler.getHandler(), new MessageManager.Runner() {
                    @Override
                    public void call() {
                        DownloadMgr.init(downloadTaskThreadHandler);
                    }
                });
            }
            // Always wraps the current task thread, whether the proxy was never built or was
            // dropped above.
            if (downloadProxy == null) {
                downloadProxy = new DownloadProxy(downloadTaskThreadHandler);
            }
        }
    }

    public static boolean isConnected() {
        // BINDING is not yet connected, while REBINDING, which connect sets from any state other
        // than NO_CONNECT, counts as connected.
        return ((status == ConnectStatus.CONNECTED) || (status == ConnectStatus.REBINDING));
    }

    public static boolean isRemoteServiceConnected() {
        // Depends only on RemoteServiceConnection holding a service, not on this class's status
        // field.
        return (RemoteServiceConnection.getInstance().getService() != null);
    }

    public static void release() {
        // Each thread is released and its field nulled, so a later init creates fresh ones.
        if (playThreadHandler != null) {
            playThreadHandler.release();
            playThreadHandler = null;
        }
        if (downloadTaskThreadHandler != null) {
            downloadTaskThreadHandler.release();
            downloadTaskThreadHandler = null;
        }

        if (downloadThreadHandler != null) {
            downloadThreadHandler.release();
            downloadThreadHandler = null;
        }
        // downloadProxy is not cleared here; init drops it when it recreates the download task
        // thread.
        playProxy = null;
        sFmPlayProxy = null;

        RemoteServiceConnection.getInstance().unbindAndStop(App.getApplication());
    }

    private void startForeground() {
        KwLog.logInfo(TAG, "startForeground");
        if (Build.VERSION.SDK_INT >= 26) {
            Notification notification = App.getInstance().getNotification();
            // When the app supplies no notification, a silent, low-importance channel and a basic
            // notification are built instead.
            if (notification == null) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                String channelId = getPackageName() + "_kuwo";
                NotificationChannel channel = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this, channelId);
                builder.setTicker("酷我音乐"); // 在状态栏第一次显示的提示文字
                builder.setContentText("好音质,用酷我"); // 具体内容
                builder.setContentTitle("酷我音乐"); // 标题
                builder.setSmallIcon(R.drawable.app_logo); // 小图标
                notification = builder.build();
                KwLog.logInfo(TAG, "onCreate  notification is null,using kuwo notification");
            }

            // A service started through startForegroundService must call startForeground soon
            // afterwards, or the system reports an error; the id passed must be nonzero.
            startForeground(1073741823, notification);
            KwLog.logInfo(TAG, "startForeground done");
        }
    }

    public static void startRemoteService() {
        // Starts and binds the local service first, without auto-play, and then starts and binds
        // the remote one.
        connect();
        RemoteServiceConnection.getInstance().startAndBind(App.getApplication());
    }

    @Override
    public final IBinder onBind(Intent arg0) {
        KwLog.logDebug(TAG, "onBind--");
        // A plain Binder with no interface; KwServiceConnection ignores it, and callers reach the
        // service through the static proxies.
        return new Binder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        KwLog.logInfo(TAG, "onCreate  MainService onCreate OSV: " + Build.VERSION.SDK_INT);
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Not reference-counted, so the single release in onDestroy frees it however many
            // times it was acquired.
            mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakelock.setReferenceCounted(false);
            mWakelock.acquire();
        } catch (Exception e) {
            // Any failure leaves the service running without a wake lock, and onDestroy skips the
            // release when the field is null.
            mWakelock = null;
        }
        // Runs on every creation; threads and proxies that survived an earlier instance are
        // reused, because init only builds what is null.
        init();

    }

    @Override
    public final void onDestroy() {
        KwLog.logInfo(TAG, " onDestroy ");
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }
        // When the app is exiting, status returns to NO_CONNECT so the next connect counts as a
        // first BINDING, and a directory is deleted; otherwise DISCONNECTED makes the next connect
        // a REBINDING.
        if (App.isExiting()) {
            status = ConnectStatus.NO_CONNECT;
            KwFileUtils.deleteFile(DirUtils.getDirectory(14));
        } else {
            status = ConnectStatus.DISCONNECTED;
        }

    }

    @Override
    public final void onLowMemory() {
        // The flag is already true while observers run; they are called synchronously before the
        // garbage collection request.
        KwExceptionHandler.isLowMemory = true;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every command on API 26 and above, because connect may have used
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground();
        }


        boolean bAutoPlay = false;
        // A START_STICKY restart can deliver a null intent, and auto-play then stays off.
        if (intent != null) {
            bAutoPlay = intent.getBooleanExtra(KEY, false);
        }
        KwLog.logInfo(TAG, "init Try to connect Remote Play Service and AutoPlay is : " + bAutoPlay);
        // Binds the remote service only while it is unbound; when it is already bound, the
        // auto-play request is handled at once.
        if (RemoteServiceConnection.getInstance().getService() == null) {
            KwLog.logInfo(TAG, "onStartCommand remote onBound 0");
            final boolean finalBAutoPlay = bAutoPlay;
            RemoteServiceConnection.getInstance().bind(App.getApplication(), new BaseServiceConnection.OnBoundListener() {
                @Override
                public void onBound() {
                    KwLog.logInfo(TAG, "onStartCommand remote onBound 1");
                    // InitFinished is sent only while a connect is pending (BINDING or REBINDING);
                    // in any other state the listener just sets CONNECTED.
                    if (status == ConnectStatus.BINDING || status == ConnectStatus.REBINDING) {
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
                            @Override
                            public void call() {
                                ob.IAppObserver_InitFinished();
                                KwLog.logDebug(TAG, "onServiceConnected--");
                            }
                        });
                    }
                    status = ConnectStatus.CONNECTED;
                    if (finalBAutoPlay) {
                        continuePlay();
                    }
                }
            });
        } else {
            KwLog.logInfo(TAG, "onStartCommand remote onBound 2");
            if (bAutoPlay) {
                continuePlay();
            }
        }
        KwLog.logInfo(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent above may be null.
        return Service.START_STICKY;
    }

    private static void connect(boolean isAutoPlay) {
        KwLog.logInfo(TAG, "MainService init " + App.getInstance().getMainProcessName());
        Context ctx = App.getApplication().getApplicationContext();
        Intent intent = new Intent(ctx, MainService.class);
        intent.putExtra(KEY, isAutoPlay);
        KwLog.logInfo(TAG, "isStartServiceInForeground:" + App.getInstance().isStartServiceInForeground());
        // startForegroundService is used only on API 26 and above and only when the app asks for
        // it; either way onStartCommand runs next and promotes the service on API 26 and above.
        if (Build.VERSION.SDK_INT >= 26 && App.getInstance().isStartServiceInForeground()) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
        // Status changes only when bindService succeeds. For example, a first call from NO_CONNECT
        // gives BINDING, and a call after onDestroy set DISCONNECTED gives REBINDING.
        if (ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            if (status == ConnectStatus.NO_CONNECT) {
                status = ConnectStatus.BINDING;
            } else {
                status = ConnectStatus.REBINDING;
            }
        }
    }

    /**
     * CONNECTED is set only by the remote onBound listener in onStartCommand; the other values
     * come from connect, disconnect, onDestroy and KwServiceConnection.
     */
    private enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING;
    }

    private static class KwServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KwLog.logInfo(TAG, "KwServiceConnection MainService isConnected: " + status.name());
            // A local bind only reaches BINDING, unless the remote service already bound in
            // onStartCommand and set CONNECTED.
            if (status != ConnectStatus.CONNECTED) {
                status = ConnectStatus.BINDING;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A system-reported disconnect drops the status to DISCONNECTED until connect or the
            // remote onBound listener changes it.
            status = ConnectStatus.DISCONNECTED;
            KwLog.logInfo(TAG, "KwServiceConnection MainService onServiceDisconnected");
        }
    }
}
