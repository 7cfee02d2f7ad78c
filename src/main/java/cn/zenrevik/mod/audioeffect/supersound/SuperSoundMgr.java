package cn.zenrevik.mod.audioeffect.supersound;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.supersound.SuperSoundPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The galaxy effect list comes from the native SuperSound library. Without the library
 * (SuperSoundPlugin.isValid() false) the list stays empty, so no galaxy effect can be chosen.
 */
public class SuperSoundMgr implements ISuperSoundMgr {
    private static final String TAG = "SuperSoundMgr";
    private final List<KwSuperSoundItem> effects = new ArrayList<>();

    @Override
    public void init() {
        KwLog.logInfo(TAG, "init, library loaded: " + SuperSoundPlugin.getInstance().isValid());
    }

    @Override
    public List<KwSuperSoundItem> getRecommendEffects() {
        return effects;
    }
}
