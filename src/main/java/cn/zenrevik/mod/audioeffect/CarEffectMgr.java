/*
 * Holds no fields: the current effect lives as JSON in ConfMgr, and the per-effect tuning lives in
 * CarEffectDbMgr. getCurrentEffect parses that JSON again on each call. setCurrentEffect writes
 * the JSON and the switch, then tells the player the new id. Tuning edits and resets go to the
 * database and are re-sent to the player only when they belong to the current effect.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.unkeep.mod.audioeffect.CarEffectDbMgr;
import cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the car effect in use (ConfMgr "careffect"/"current", its switch in appconfig
 * "key_car_effect_switcher") and the tuning of each effect, and sends changes to the music player.
 */
public class CarEffectMgr implements ICarEffectMgr, IEffectEditable {

    @Override
    public CarEffect getCurrentEffect() {
        String json = ConfMgr.getStringValue("careffect", "current", "");
        // An empty stored value, which setCurrentEffect writes for null, reads back as no effect.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            CarEffect effect = new CarEffect();
            // optInt gives 0 when "id" is missing.
            effect.setId(o.optInt("id"));
            effect.setName(o.optString("name"));
            effect.setCarName(o.optString("carName"));
            return effect;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null turns the car effect off. The player takes the new id at once. */
    @Override
    public void setCurrentEffect(CarEffect effect) {
        String json = "";
        if (effect != null) {
            try {
                json = new JSONObject().put("id", effect.getId()).put("name", effect.getName())
                        .put("carName", effect.getCarName()).toString();
            } catch (JSONException e) {
                json = "";
            }
        }
        ConfMgr.setStringValue("careffect", "current", json, false);
        ConfMgr.setBooleanValue("appconfig", "key_car_effect_switcher", effect != null, false);
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            // The player gets id 0 when the effect is off.
            proxy.setEffectId(effect == null ? 0 : effect.getId());
        }
    }

    @Override
    public CarEffxParams getCarEffxParams(int effectId) {
        CarEffxParams params = CarEffectDbMgr.getCarEffxParams(effectId);
        // When no tuning is stored, a default CarEffxParams carrying the id is returned; it is not
        // saved.
        if (params == null) {
            params = new CarEffxParams();
            params.setId(effectId);
        }
        return params;
    }

    @Override
    public void updateCarEffxParams(int effectId, CarEffxParams params) {
        CarEffectDbMgr.saveCarEffxParams(effectId, params);
        // The player is only told again when the edited effect is the current one. Edits to other
        // effects only change the database.
        applyIfCurrent(effectId);
    }

    @Override
    public void resetCarEffxParams(Context context, int effectId) {
        // After the delete, getCarEffxParams returns the default params for this id.
        CarEffectDbMgr.deleteCarEffxParams(effectId);
        applyIfCurrent(effectId);
    }

    private void applyIfCurrent(int effectId) {
        CarEffect current = getCurrentEffect();
        PlayProxy proxy = MainService.getPlayProxy();
        if (current != null && current.getId() == effectId && proxy != null) {
            proxy.setEffectId(effectId);
        }
    }
}
