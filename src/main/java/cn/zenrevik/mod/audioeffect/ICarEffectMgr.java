package cn.zenrevik.mod.audioeffect;

/**
 * The car sound effect in use.
 */
public interface ICarEffectMgr {
    /** The effect in use, or null when the car effect is off. */
    CarEffect getCurrentEffect();

    void setCurrentEffect(CarEffect effect);
}
