/*
 * The shown song and play state live in static fields that the play-control observer fills:
 * RealPlay sets both, while Pause and Continue set only the play state. Each of these calls
 * update(), which reposts the notification only if one with ID is active, so update never starts a
 * notification on its own. build() attaches that observer on every call and reads the static
 * fields. Before the first callback it shows the app name with no text, and the middle action is
 * labelled "播放".
 */
package cn.zenrevik.mod.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.notification.StatusBarNotification;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;

/**
 * The notification the player services show in the foreground (App.getNotification): the playing
 * song with previous, play/pause, next and exit actions for NotificationReceiver. While it shows,
 * it is posted again under the services' id when the song or the play state changes.
 */
public class PlayNotification {
    /**
     * update() looks for an active notification with this id, so the services must post theirs
     * under it.
     */
    public static final int ID = 1073741823;
    private static Music music;
    /**
     * False until the first play callback, which sets the label of the middle action.
     */
    private static boolean playing;

    private static final PlayControlObserver observer = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay(Music playing) {
            music = playing;
            update(true);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            update(false);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            update(true);
        }
    };

    public static Notification build(Context context) {
        // Runs on every build, including each rebuild from update().
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, observer);
        String channelId = context.getPackageName() + "_kuwo";
        // The channel id is the package name plus "_kuwo"; creating a channel that already exists
        // leaves it in place rather than adding a second one.
        NotificationChannel channel = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return new Notification.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(music == null ? context.getString(R.string.app_name) : music.name)
                .setContentText(music == null ? null : music.artist)
                .addAction(action(context, NotificationReceiver.RECEIVER_PLAY_PRE, "上一首"))
                .addAction(action(context, NotificationReceiver.RECEIVER_PLAY_PLAYING, playing ? "暂停" : "播放"))
                .addAction(action(context, NotificationReceiver.RECEIVER_PLAY_NEXT, "下一首"))
                .addAction(action(context, NotificationReceiver.RECEIVER_EXIT_APP, "退出"))
                .build();
    }

    private static Notification.Action action(Context context, String action, String title) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Using action.hashCode() as the request code gives each action its own PendingIntent.
        // FLAG_IMMUTABLE is required by newer Android versions, and FLAG_UPDATE_CURRENT refreshes
        // an existing matching one.
        PendingIntent pi = PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The cast picks the Icon overload, giving a text-only action.
        return new Notification.Action.Builder((Icon) null, title, pi).build();
    }

    private static void update(boolean isPlaying) {
        // Stored even when nothing is shown, so the next build() uses it.
        playing = isPlaying;
        Context context = App.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Reposts only over an active notification with ID; otherwise nothing is posted.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == ID) {
                manager.notify(ID, build(context));
                return;
            }
        }
    }
}
