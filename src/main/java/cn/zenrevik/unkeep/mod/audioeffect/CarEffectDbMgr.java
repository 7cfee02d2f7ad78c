/*
 * Keeps one JSON object of tuned parameters per car effect in the ConfMgr section "careffect",
 * under the key "params_" plus the effect id. Saving writes the whole object, reading rebuilds a
 * CarEffxParams from it, and deleting writes "", which reading treats the same as nothing stored.
 * Reading never throws: stored text that does not parse is logged and reported as null, like a
 * missing entry.
 */
package cn.zenrevik.unkeep.mod.audioeffect;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the tuned parameters of each car effect (ConfMgr section "careffect", one JSON object per
 * effect id).
 */
public class CarEffectDbMgr {
    private static final String TAG = "CarEffectDbMgr";
    /**
     * Every effect's key lives in this one section, so ids must be distinct to keep their
     * parameters apart.
     */
    private static final String SECTION = "careffect";

    /** The stored parameters of the effect, or null when none were stored. */
    public static CarEffxParams getCarEffxParams(int effectId) {
        String json = ConfMgr.getStringValue(SECTION, "params_" + effectId, "");
        // Nothing stored, or a deleted entry, gives null rather than a default object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            CarEffxParams p = new CarEffxParams();
            p.setId(effectId);
            JSONArray gains = o.optJSONArray("nEQBandsGain");
            // Copies only as many gains as both the stored array and the object's band array hold;
            // with 12 stored and 10 bands, the last 2 are ignored, and with 8 stored, bands 8 and
            // 9 keep their defaults.
            for (int i = 0; gains != null && i < gains.length() && i < p.nEQBandsGain.length; i++) {
                p.nEQBandsGain[i] = gains.optInt(i);
            }
            // These five fall back to 0 when absent.
            p.nSpeakerCount = o.optInt("nSpeakerCount");
            p.nLFreqSpkCompMode = o.optInt("nLFreqSpkCompMode");
            p.nHFreqSpkCompMode = o.optInt("nHFreqSpkCompMode");
            p.nBassGain = o.optInt("nBassGain");
            p.nClarity = o.optInt("nClarity");
            // These three keep the value CarEffxParams starts with when the key is absent.
            p.n360Surround = o.optInt("n360Surround", p.n360Surround);
            p.nImageEnhance = o.optInt("nImageEnhance", p.nImageEnhance);
            p.nRearvolume = o.optInt("nRearvolume", p.nRearvolume);
            return p;
        } catch (JSONException e) {
            // Malformed stored text is logged and treated as if nothing were stored.
            KwLog.logError(TAG, "bad params of " + effectId + ": " + e);
            return null;
        }
    }

    public static void saveCarEffxParams(int effectId, CarEffxParams p) {
        try {
            JSONObject o = new JSONObject();
            JSONArray gains = new JSONArray();
            // Every band is written, so the saved array has the object's band count.
            for (int gain : p.nEQBandsGain) {
                gains.put(gain);
            }
            o.put("nEQBandsGain", gains);
            o.put("nSpeakerCount", p.nSpeakerCount);
            o.put("nLFreqSpkCompMode", p.nLFreqSpkCompMode);
            o.put("nHFreqSpkCompMode", p.nHFreqSpkCompMode);
            o.put("nBassGain", p.nBassGain);
            o.put("nClarity", p.nClarity);
            o.put("n360Surround", p.n360Surround);
            o.put("nImageEnhance", p.nImageEnhance);
            o.put("nRearvolume", p.nRearvolume);
            // Replaces any earlier entry for this effect with the whole object.
            ConfMgr.setStringValue(SECTION, "params_" + effectId, o.toString(), false);
        } catch (JSONException e) {
            KwLog.logError(TAG, "save params of " + effectId + ": " + e);
        }
    }

    public static void deleteCarEffxParams(int effectId) {
        // Writing "" is what getCarEffxParams reads as not stored.
        ConfMgr.setStringValue(SECTION, "params_" + effectId, "", false);
    }
}
