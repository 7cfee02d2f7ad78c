// Stand-in for the XPM frame-rate monitor library's XpmUtil. Plain: a frame rate maps to a level
// 0 (smooth, 50 fps and up), 1 (30 and up) or 2 (below 30).
package com.qqmusic.xpm.util;

public class XpmUtil {
    public static int getFrameRateLevel(int frameRate) {
        if (frameRate >= 50) {
            return 0;
        }
        return frameRate >= 30 ? 1 : 2;
    }
}
