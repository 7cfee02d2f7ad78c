package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.mod.skin.SkinMgr;

/**
 * Registered by SkinMgr for the minute tick while the deep (night) skin follows the clock.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            SkinMgr.getInstance().autoSwitchDeepMode();
        }
    }
}
