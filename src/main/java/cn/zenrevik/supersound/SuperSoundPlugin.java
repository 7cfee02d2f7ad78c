/*
 * Singleton adapter from ISuperSoundPlugin to the SuperSound JNI calls. The static block tries to
 * load the native library once, when the class is loaded, and records whether that worked. Every
 * method checks isValid first, so without the library setEffect returns -1, createInstance returns
 * 0 and destroyInstance does nothing.
 */
package cn.zenrevik.supersound;

import cn.zenrevik.base.log.KwLog;

import com.tencent.qqmusic.supersound.SuperSoundJni;

public class SuperSoundPlugin implements ISuperSoundPlugin {

    private static final String logTag = "SuperSoundPlugin";

    private static final SuperSoundPlugin instance = new SuperSoundPlugin();
    /**
     * Starts true and is cleared only by a failed load in the static block below; nothing sets it
     * again afterwards.
     */
    private static boolean libraryLoaded = true;

    static {
        try {
            System.loadLibrary("SuperSound3");
        } catch (UnsatisfiedLinkError e) {
            KwLog.logInfo(logTag, "未找到SuperSound3库");
            // Catching UnsatisfiedLinkError here keeps class loading from failing, so callers can
            // still get the instance and check isValid.
            libraryLoaded = false;
        }
    }

    private SuperSoundPlugin() {
    }

    public static SuperSoundPlugin getInstance() {
        return instance;
    }

    @Override
    public int setEffect(long inst, int type, int id) {
        KwLog.logInfo(logTag, "setEffect isValid: " + isValid() + " inst: " + inst + " type: " + type + " id: " + id);
        if (!isValid()) {
            return -1;
        }
        // Id 0 removes the effect of this type rather than setting one. In both cases the change
        // is applied through modify_complete, whose result is returned.
        if (id == 0) {
            SuperSoundJni.supersound_remove_effect(inst, type);
        } else {
            SuperSoundJni.supersound_set_effect(inst, type, id);
        }
        return SuperSoundJni.supersound_effect_modify_complete(inst);
    }

    @Override
    public long createInstance(int rate, int channels) {
        KwLog.logInfo(logTag, "createInstance: " + isValid());
        if (isValid()) {
            return SuperSoundJni.supersound_create_inst(rate, channels);
        }
        // Returns 0 when no instance could be created because the library is not loaded.
        return 0;
    }

    @Override
    public void destroyInstance(long inst) {
        KwLog.logInfo(logTag, "destroyInstance: " + isValid() + " inst: " + inst);
        if (isValid()) {
            SuperSoundJni.supersound_destory_inst(inst);
        }
    }

    @Override
    public boolean isValid() {
        return libraryLoaded;
    }
}
