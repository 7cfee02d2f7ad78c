package cn.zenrevik.base.util;

import java.io.File;

import cn.zenrevik.application.App;

/**
 * Which native parts this install can run: a part counts only when its library was packed for
 * the device's CPU (it lies in the app's native library directory). 1 is the local file server
 * (libp2p), 4 the decoder of the CPU build (libtvdecode), 6 the SuperSound effects.
 */
public class CpuTypeUtils {

    private static String libraryOf(int id) {
        switch (id) {
            case 1:
                return "p2p";
            case 4:
                return "tvdecode";
            case 6:
                return "SuperSound3";
            default:
                return null;
        }
    }

    private static boolean hasLibrary(int id) {
        String name = libraryOf(id);
        if (name == null || App.getApplication() == null) {
            return false;
        }
        String dir = App.getApplication().getApplicationInfo().nativeLibraryDir;
        return dir != null && new File(dir, "lib" + name + ".so").isFile();
    }

    /** Whether the CPU build of type runs here (its library is packed for this CPU). */
    public static boolean isCpuType(int type) {
        return hasLibrary(type);
    }

    public static boolean hasFeature(int feature) {
        return hasLibrary(feature);
    }

    public static boolean isSupported(int feature) {
        return hasLibrary(feature);
    }
}
