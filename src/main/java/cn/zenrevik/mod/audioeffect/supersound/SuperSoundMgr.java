package cn.zenrevik.mod.audioeffect.supersound;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.supersound.SuperSoundPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The galaxy effects the app recommends (asset galaxy_effects.json: [{"id":..,"name":..}]). They are
 * offered only where the native SuperSound library loaded (SuperSoundPlugin.isValid()); without it
 * the list stays empty, so no galaxy effect can be chosen.
 */
public class SuperSoundMgr implements ISuperSoundMgr {
    private static final String TAG = "SuperSoundMgr";
    private final List<KwSuperSoundItem> effects = new ArrayList<>();

    @Override
    public void init() {
        boolean loaded = SuperSoundPlugin.getInstance().isValid();
        KwLog.logInfo(TAG, "init, library loaded: " + loaded);
        if (!loaded || !effects.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(AssetUtils.readAsString(App.getApplication(), "galaxy_effects.json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                KwSuperSoundItem item = new KwSuperSoundItem();
                item.id = o.getInt("id");
                item.name = o.getString("name");
                effects.add(item);
            }
        } catch (Exception e) {
            KwLog.logError(TAG, "bad effect list: " + e);
        }
    }

    @Override
    public List<KwSuperSoundItem> getRecommendEffects() {
        return effects;
    }
}
