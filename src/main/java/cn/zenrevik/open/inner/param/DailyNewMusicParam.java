package cn.zenrevik.open.inner.param;

/**
 * A page of the daily new music.
 */
public class DailyNewMusicParam extends PageParam {
}
