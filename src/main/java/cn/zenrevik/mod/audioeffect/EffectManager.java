package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.service.KwIjkPlayer;

/**
 * Puts the chosen simple effect (3D, bass, clear voice) back on a player that starts playing.
 */
public class EffectManager {
    public static void restoreEffectWhenPlaying(KwIjkPlayer player) {
        player.setEffectMode(ConfMgr.getIntValue("audioeffect", "effect_type", 0));
    }
}
