package cn.zenrevik.open.inner.param;

/**
 * The daily recommended music.
 */
public class DailyMusicParam extends BaseParam {
}
