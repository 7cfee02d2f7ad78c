package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

/**
 * A galaxy sound effect in the grid: the effect, its grid selector drawable and its header icon.
 */
public class GalaxySoundEffectItem {
    public KwSuperSoundItem superSoundItem;
    public int drawableRid;
    public int iconRid;
}
