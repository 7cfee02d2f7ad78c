/*
 * Turns the car-brand list into CarBrandGroup → CarBrand → CarEffect objects, and switches the car
 * and galaxy effects. The two exclude each other: opening a car effect first sets the galaxy id to
 * 0, and opening a galaxy effect first clears the car effect. CarEffectMgr handles the car effect;
 * setGalaxy writes the galaxy switch and sends the id to the player. Both kinds report on the same
 * OBSERVER_CAR_EFFECT channel, through different callbacks, only when notify is set.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.unkeep.mod.audioeffect.CarEffectDbMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Car and galaxy effects exclude each other: opening one closes the other. The choice is kept in
 * ConfMgr, sent to the music player, and told to OBSERVER_CAR_EFFECT observers.
 */
public class SoundEffectModle implements ISoundEffectModle {
    private static final String TAG = "SoundEffectModle";
    /** The SuperSound effect kind the galaxy effects belong to. */
    private static final int GALAXY_KIND = 0;

    /**
     * Brand list from ConfMgr appconfig/key_car_sound_effect_brands, else the one the app ships
     * (asset car_sound_effect_brands.json):
     * [{"index":"A","brands":[{"name":..,"logo":..,"effects":[{"id":..,"name":..,"carName":..}]}]}].
     */
    @Override
    public List loadCarBrandData() {
        List<CarBrandGroup> groups = new ArrayList<>();
        // A stored ConfMgr value wins over the asset. The asset is read as the default on every
        // call, even when the stored value is used.
        String json = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brands",
                AssetUtils.readAsString(App.getApplication(), "car_sound_effect_brands.json"));
        // No JSON gives an empty list, not null.
        if (TextUtils.isEmpty(json)) {
            return groups;
        }
        try {
            JSONArray groupArray = new JSONArray(json);
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject g = groupArray.getJSONObject(i);
                CarBrandGroup group = new CarBrandGroup(g.optString("index"));
                JSONArray brands = g.optJSONArray("brands");
                // A group with no "brands" array is kept with no brands; the same holds for a
                // brand with no "effects".
                for (int j = 0; brands != null && j < brands.length(); j++) {
                    JSONObject b = brands.getJSONObject(j);
                    CarBrand brand = new CarBrand();
                    brand.setBrandName(b.optString("name"));
                    brand.setBrandlogo(b.optString("logo"));
                    JSONArray effects = b.optJSONArray("effects");
                    for (int k = 0; effects != null && k < effects.length(); k++) {
                        JSONObject e = effects.getJSONObject(k);
                        CarEffect effect = new CarEffect();
                        effect.setId(e.optInt("id"));
                        effect.setName(e.optString("name"));
                        // Without "carName", the effect takes its brand's name.
                        effect.setCarName(e.optString("carName", brand.getBrandName()));
                        brand.getEffects().add(effect);
                    }
                    group.getBrands().add(brand);
                }
                groups.add(group);
            }
        } catch (Exception e) {
            KwLog.logError(TAG, "bad brand list: " + e);
        }
        return groups;
    }

    @Override
    public CarEffect loadCurrentCarEffectInfo() {
        return ModMgr.getCarEffectMgr().getCurrentEffect();
    }

    @Override
    public void openCarEffect(final CarEffect effect, boolean notify) {
        // Null is ignored here; closeCarEffect is the way to turn the car effect off.
        if (effect == null) {
            return;
        }
        // An effect opened for the first time starts from its preset parameters.
        if (CarEffectDbMgr.getCarEffxParams(effect.getId()) == null) {
            CarEffxParams preset = new CarEffxParams();
            preset.setId(effect.getId());
            CarEffectDbMgr.saveCarEffxParams(effect.getId(), preset);
        }
        // The galaxy effect is switched off before the car effect is set, so the player never
        // holds both.
        setGalaxy(0);
        ModMgr.getCarEffectMgr().setCurrentEffect(effect);
        if (notify) {
            notifyCarEffect(effect, true);
        }
    }

    @Override
    public void closeCarEffect(boolean notify) {
        // Closing the car effect leaves any galaxy effect as it is.
        ModMgr.getCarEffectMgr().setCurrentEffect(null);
        if (notify) {
            notifyCarEffect(null, false);
        }
    }

    public List<KwSuperSoundItem> getRecommendGalaxyEffects() {
        return ModMgr.getSuperSoundMgr().getRecommendEffects();
    }

    /**
     * The item must not be null, since its id is read. The car effect is cleared first so that
     * only the galaxy effect stays on.
     */
    public void openGalaxyEffect(final KwSuperSoundItem item, boolean notify) {
        ModMgr.getCarEffectMgr().setCurrentEffect(null);
        setGalaxy(item.id);
        if (notify) {
            notifyGalaxy(item, true);
        }
    }

    public void closeGalaxyEffect(boolean notify) {
        // Closing the galaxy effect leaves any car effect as it is.
        setGalaxy(0);
        if (notify) {
            notifyGalaxy(null, false);
        }
    }

    /** Id 0 removes the galaxy effect. */
    private void setGalaxy(int effectId) {
        // The switch is on for any non-zero id.
        ConfMgr.setBooleanValue("appconfig", "key_galaxy_effect_switcher", effectId != 0, false);
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setSuperSound(GALAXY_KIND, effectId);
        }
    }

    /**
     * When the effect is closed, observers get a null effect with selected false.
     */
    private void notifyCarEffect(final CarEffect effect, final boolean selected) {
        MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
            @Override
            public void call() {
                ob.onCarSoundEffectChanged(effect, selected);
            }
        });
    }

    /**
     * When the effect is closed, observers get a null item with selected false.
     */
    private void notifyGalaxy(final KwSuperSoundItem item, final boolean selected) {
        MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
            @Override
            public void call() {
                ob.onGalaxySoundEffectChanged(item, selected);
            }
        });
    }
}
