package cn.zenrevik.open.inner.param;

/**
 * A page of the daily hot music.
 */
public class DailyHotMusicParam extends PageParam {
}
