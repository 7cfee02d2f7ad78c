package cn.zenrevik.open.inner.param;

/**
 * The artist categories.
 */
public class ClassifyArtistListParam extends BaseParam {
}
