package cn.zenrevik.open.inner.param;

/**
 * The recommended digital albums.
 */
public class RecommendDigitalAlbumParam extends BaseParam {
}
