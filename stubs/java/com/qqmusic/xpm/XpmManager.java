// Stand-in for the XPM frame-rate monitor library's manager (com.qqmusic.xpm.XpmManager).
// Plain: scroll states are accepted and not measured. `g` is the obfuscated name of `instance`,
// `g(int, String, int)` that of onScrollStateChanged.
package com.qqmusic.xpm;

public class XpmManager {
    public static final XpmManager instance = new XpmManager();
    public static final XpmManager g = instance;

    public void onScrollStateChanged(int type, String scene, int state) {
    }

    public void g(int type, String scene, int state) {
        onScrollStateChanged(type, scene, state);
    }
}
