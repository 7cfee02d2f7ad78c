// Stand-in for the SuperSound native sound-effect library's JNI class. The native library is not
// had (SuperSoundPlugin's loadLibrary guard keeps these off): plain no-ops returning defaults.
package com.tencent.qqmusic.supersound;

public class SuperSoundJni {
    public static long supersound_create_inst(int rate, int channels) {
        return 0;
    }

    public static void supersound_destory_inst(long inst) {
    }

    public static int supersound_set_effect(long inst, int type, int id) {
        return 0;
    }

    public static int supersound_remove_effect(long inst, int type) {
        return 0;
    }

    public static int supersound_effect_modify_complete(long inst) {
        return 0;
    }
}
