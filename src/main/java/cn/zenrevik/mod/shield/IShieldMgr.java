/*
 * Contract of the shield switch store: asyncRequestShieldData starts a fetch, setShieldValue takes
 * the parsed map, and getShieldValue reads one int per key.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.HashMap;

/**
 * Server switches (showAd values) keyed by element name.
 */
public interface IShieldMgr extends IModuleBase {

    void asyncRequestShieldData(boolean isYDZoneGPRSUser);

    int getShieldValue(String key);

    int getShieldValue(String key, int defaultValue);

    void setShieldValue(HashMap<String, Integer> hashMap);
}
