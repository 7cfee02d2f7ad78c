package cn.zenrevik.open.inner.param;

/**
 * A page of new music.
 */
public class FetchNewMusicParam extends PageParam {
}
