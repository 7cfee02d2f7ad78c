package cn.zenrevik.unkeep.mod.audioeffect;

import android.content.Context;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * A car effect manager whose effects' parameters can be tuned.
 */
public interface IEffectEditable {
    /** The effect's parameters; its preset (the defaults) when none were tuned. */
    CarEffxParams getCarEffxParams(int effectId);

    void updateCarEffxParams(int effectId, CarEffxParams params);

    /** Drops the tuning, so the effect's preset applies again. */
    void resetCarEffxParams(Context context, int effectId);
}
