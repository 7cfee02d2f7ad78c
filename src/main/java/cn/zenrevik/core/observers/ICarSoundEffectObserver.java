/*
 * Two callbacks for a sound effect being selected or deselected: one carries a CarEffect, the
 * other a KwSuperSoundItem, and each comes with its selected flag.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

public interface ICarSoundEffectObserver extends IObserverBase {
    void onCarSoundEffectChanged(CarEffect carEffect, boolean selected);

    void onGalaxySoundEffectChanged(KwSuperSoundItem item, boolean selected);
}
