package cn.zenrevik.mod.audioeffect;

import java.util.List;

/**
 * The car effect choice behind the car sound-effect page.
 */
public interface ISoundEffectModle {
    /** The car brands in groups by index letter (a List of CarBrandGroup). */
    List loadCarBrandData();

    CarEffect loadCurrentCarEffectInfo();

    void openCarEffect(CarEffect effect, boolean notify);

    /** Turns the car effect off; observers hear of it only when notify is set. */
    void closeCarEffect(boolean notify);
}
