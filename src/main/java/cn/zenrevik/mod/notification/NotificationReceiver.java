/*
 * Routes notification broadcasts to app actions. onReceive switches on the intent's action string:
 * exit calls MainActivity.exitApp, and the play/pause, next and previous actions go to the
 * KwPlayController singleton. The other declared action strings (lyric lock, favourite, login,
 * go-main, lyric enable) have no case, so those broadcasts reach the switch and do nothing.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;

public class NotificationReceiver extends BroadcastReceiver {
	
	public static final String RECEIVER_EXIT_APP = "kuwo.musichd_car.exitapp";// 退出

	public static final String RECEIVER_DESK_LYRIC_LOCK = "kuwo.musichd_car.desklrc.lock";// 桌面歌词锁定解锁

	public static final String RECEIVER_PLAY_PLAYING = "kuwo.musichd_car.playing";// 暂停播放

	public static final String RECEIVER_PLAY_NEXT = "kuwo.musichd_car.next";// 下一首
	public static final String RECEIVER_PLAY_PRE = "kuwo.musichd_car.pre";// 上一首

	public static final String RECEIVER_FAV = "kuwo.musichd_car.fav";// 收藏

	public static final String RECEIVER_GO_KW_LOGIN = "kuwo.musichd_car.go.kwlogin";// 登录
	public static final String RECEIVER_PLAY_GO_KW = "kuwo.musichd_car.go.main";

	public static final String RECEIVER_DESK_LRC_ENABLE = "kuwo.musichd_car.desklrc.enable";// 是否显示桌面歌词

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ModMgr.getPlayControl();
		
		// A switch on a String needs a non-null value, so the intent's action must be set.
		switch(action){
		case RECEIVER_EXIT_APP:
			MainActivity.exitApp();
            break;
		// The action togglePlay uses both pauses and resumes, depending on the current state.
		case RECEIVER_PLAY_PLAYING:
			KwPlayController.getInstance().togglePlay();
			break;
		case RECEIVER_PLAY_NEXT:
			KwPlayController.getInstance().playNext();
			break;
		case RECEIVER_PLAY_PRE:
			KwPlayController.getInstance().playPre();
			break;
		}
	}

}
