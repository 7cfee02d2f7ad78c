/*
 * Holds a name-to-integer map of switches and answers lookups with a caller-supplied default
 * whenever the map or the key is absent. asyncRequestShieldData queues a ShieldDownloadRunner on
 * the network pool only while no map is held, and init and release clear the map so a later
 * request queues the download again.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.thread.KwThreadPool;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ShieldMgrImpl implements IShieldMgr {

    private HashMap<String, Integer> mShieldValue;

    @Override
    public void asyncRequestShieldData(boolean isYDZoneGPRSUser) {
        if (mShieldValue == null) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET,
                    new ShieldDownloadRunner(isYDZoneGPRSUser));
        }
    }

    @Override
    public int getShieldValue(String key) {

        // Absent keys, and every key before a map is set, read as 1.
        return getShieldValue(key, 1);
    }

    @Override
    public int getShieldValue(String key, int defaultValue) {
        if (mShieldValue == null) {
            return defaultValue;
        } else {
            Integer respVal = mShieldValue.get(key);
            if (respVal == null) {
                return defaultValue;
            } else {
                return respVal.intValue();
            }
        }
    }

    @Override
    public void init() {
        mShieldValue = null;
    }

    @Override
    public void release() {
        mShieldValue = null;
    }

    @Override
    public void setShieldValue(HashMap<String, Integer> hashMap) {
        // A null map is ignored, so the map already held is kept.
        if (hashMap != null) {
            mShieldValue = hashMap;
        }
    }

}
