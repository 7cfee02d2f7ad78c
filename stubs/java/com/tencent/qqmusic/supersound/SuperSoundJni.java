// Stand-in for the SuperSound native sound-effect library's JNI class (the head unit's engine). It does
// no audio processing: it keeps the engine's live instances and answers as the engine does (a new
// instance handle, 0 for done, -1 for an instance it does not have).
package com.tencent.qqmusic.supersound;

import java.util.HashSet;
import java.util.Set;

public class SuperSoundJni {
    private static final Set<Long> instances = new HashSet<>();
    private static long lastInstance;

    public static synchronized long supersound_create_inst(int rate, int channels) {
        instances.add(++lastInstance);
        return lastInstance;
    }

    public static synchronized void supersound_destory_inst(long inst) {
        instances.remove(inst);
    }

    public static synchronized int supersound_set_effect(long inst, int type, int id) {
        return instances.contains(inst) ? 0 : -1;
    }

    public static synchronized int supersound_remove_effect(long inst, int type) {
        return instances.contains(inst) ? 0 : -1;
    }

    public static synchronized int supersound_effect_modify_complete(long inst) {
        return instances.contains(inst) ? 0 : -1;
    }
}
