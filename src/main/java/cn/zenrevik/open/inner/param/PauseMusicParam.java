package cn.zenrevik.open.inner.param;

/**
 * The music to play while paused.
 */
public class PauseMusicParam extends BaseParam {
}
