package cn.zenrevik.mod.audioeffect.supersound;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

import java.util.List;

/**
 * The effects of the SuperSound ("galaxy") effect library.
 */
public interface ISuperSoundMgr {
    void init();

    /** The effects the library recommends; empty while the library is not loaded. */
    List<KwSuperSoundItem> getRecommendEffects();
}
