package cn.zenrevik.kwmusiccar.util;

/**
 * The angle (degrees) the now-playing cover disc has turned to; reset to 0 for a new song.
 */
public class CircleImageUtils {
    public static float rotateAngle = 0f;
}
