package cn.zenrevik.open.inner.param;

/**
 * The 5.1 albums.
 */
public class FiveOneVoiceAlbumParam extends BaseParam {
}
