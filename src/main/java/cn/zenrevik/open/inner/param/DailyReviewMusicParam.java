package cn.zenrevik.open.inner.param;

/**
 * A page of the daily review music.
 */
public class DailyReviewMusicParam extends PageParam {
}
