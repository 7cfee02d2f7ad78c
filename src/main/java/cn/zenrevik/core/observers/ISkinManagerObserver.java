/*
 * Skin callbacks: dark mode switched on or off, and a skin changed, deleted or added.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ISkinManagerObserver extends IObserverBase {
    void ISkinManagerOb_SwitchDarkMode(boolean isOpen);

    void ISkinManagerOb_ChangeSkin();

    void ISkinManagerOb_DeleteSkin();

    void ISkinManagerOb_AddSkin();
}
