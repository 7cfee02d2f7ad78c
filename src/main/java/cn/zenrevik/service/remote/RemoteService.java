/*
 * Android service that runs player and downloader work on its own message threads and sets up the
 * play interface binder. onCreate builds a "play" thread handler watched by a ThreadWatcher and
 * hands it to PlayManager. It then gives DownloadMgr two download handlers and registers
 * PlayManager under key 1 and FmPlayManager under key 5 on the binder from getIBinder(). Last, it
 * initialises VinlyNativeMgr. onDestroy undoes this by releasing VinlyNativeMgr, the binder
 * implementation and the three handlers, nulling each field, while a static thread priority is
 * kept and forwarded to KwIjkPlayer.
 */
package cn.zenrevik.service.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.ThreadWatcher;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.out.R;
import cn.zenrevik.service.KwIjkPlayer;
import cn.zenrevik.unkeep.mod.vinyl.VinlyNativeMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.kwplayer.FmPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.PlayManager;

public class RemoteService extends RemoteServiceWrap {
    private final static String TAG = "RemoteService";
    private ThreadWatcher threadWatcher;
    /**
     * Static, so it can be set before any instance exists and is shared by all; only
     * setThreadPriority writes it.
     */
    private static int threadPriority;
    private ThreadMessageHandler playThreadHandler;
    private ThreadMessageHandler downloadTaskThreadHandler;
    private ThreadMessageHandler downloadThreadHandler;
    private AIDLPlayContentInterfaceImp playContentInterfaceImp;

    private void init2496() {
        VinlyNativeMgr.getInstance().init();
    }

    private void release2496() {
        VinlyNativeMgr.getInstance().release();
    }

    public static void setThreadPriority(int threadPriority) {
        RemoteService.threadPriority = threadPriority;
        KwIjkPlayer.setThreadPriority(threadPriority);//播放引擎线程优化
    }

    /**
     * On API 26 and above, puts the service in the foreground with the notification supplied by
     * App, or with one built here when App supplies none; below API 26 it only logs.
     */
    private void startForeground() {
        KwLog.logInfo(TAG, "startForeground");
        if (Build.VERSION.SDK_INT >= 26) {
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                // 没有外部提供的通知时，自建通知渠道和通知
                NotificationManager manager = (NotificationManager) getSystemService("notification");
                String channelId = getPackageName() + "_kuwo";
                NotificationChannel channel = new NotificationChannel(channelId, "example", 2);
                // A null sound keeps notifications posted on this channel silent.
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this, channelId);
                builder.setTicker("示例音乐(remote)");
                builder.setContentText("好音质,用示例(remote)");
                builder.setContentTitle("示例音乐(remote)");
                builder.setSmallIcon(R.drawable.app_logo);
                notification = builder.build();
                KwLog.logInfo("MainService", "onCreate notification is null,using example notification");
            }
            startForeground(1073741823, notification);
            KwLog.logInfo(TAG, "startForeground done");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The play handler has to exist first, because the watcher, PlayManager and the binder
        // below all take it or its Handler.
        playThreadHandler = new ThreadMessageHandler("play");
        threadWatcher = new ThreadWatcher(playThreadHandler.getHandler());
        threadWatcher.start();

        //设置播放器是在此线程中跑
        PlayManager.getInstance().setThreadHandler(playThreadHandler);
        // Assigning inside the call keeps a reference to each download handler so onDestroy can
        // release it.
        DownloadMgr.init(downloadTaskThreadHandler = new ThreadMessageHandler("download"));
        DownloadMgr.setDownloadThreadHandler(downloadThreadHandler = new ThreadMessageHandler("download_message"));

        // getIBinder must return an AIDLPlayContentInterfaceImp; any other type makes this cast
        // throw ClassCastException.
        playContentInterfaceImp = (AIDLPlayContentInterfaceImp) getIBinder();
        // The binder gets the Handler of the same play thread handler that PlayManager was given.
        playContentInterfaceImp.setHandler(playThreadHandler.getHandler());
        playContentInterfaceImp.addPlayManager(1, PlayManager.getInstance());
        playContentInterfaceImp.addPlayManager(5, FmPlayManager.getInstance());
        init2496();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KwLog.logInfo(TAG,"onDestroy invoked");
        release2496();
        // Each null check skips a resource that onCreate never created, and clearing the field
        // keeps a second onDestroy from releasing it twice.
        if (playContentInterfaceImp != null) {
            playContentInterfaceImp.release();
            playContentInterfaceImp = null;
        }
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
    }

    @Override
    public void onRebind(Intent intent) {
        KwLog.logInfo(TAG,"onRebind invoked");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KwLog.logInfo(TAG,"onStartCommand flags: " + flags + "  startId: " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
