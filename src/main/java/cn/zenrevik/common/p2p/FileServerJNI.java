package cn.zenrevik.common.p2p;

import android.content.res.AssetManager;
import android.util.Log;

import cn.zenrevik.base.log.LogMgr;

/**
 * The local file server of the 2496 (hi-res) files, a JNI wrapper like cn.zenrevik.p2p.FileServerJNI;
 * it is initialised with the app's assets.
 */
public class FileServerJNI {

    public static native int init(int appid, AssetManager assets);

    public static native void setFile(String infile, String name, int filesize, int speed, int rid);

    public static native void delFile(String infile);

    public static native void updateFile(String infile, int prio);

    public static native String getUrl(String urlstring);

    static {
        try {
            System.loadLibrary("commonp2p");
        } catch (Exception e) {
            LogMgr.logError("FileServerJNI", e);
            throw new RuntimeException(e);
        } catch (UnsatisfiedLinkError e) {
            Log.e("FileServerJNI", "loadLibrary commonp2p failed", e);
            throw e;
        }
    }
}
