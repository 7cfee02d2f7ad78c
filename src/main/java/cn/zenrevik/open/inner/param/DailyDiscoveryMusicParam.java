package cn.zenrevik.open.inner.param;

/**
 * A page of the daily discovery music.
 */
public class DailyDiscoveryMusicParam extends PageParam {
}
