package cn.zenrevik.open.inner.param;

/**
 * All music categories with their song-list tags.
 */
public class CategoriesParam extends BaseParam {
}
