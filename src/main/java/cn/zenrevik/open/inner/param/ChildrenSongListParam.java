package cn.zenrevik.open.inner.param;

/**
 * The children's song lists.
 */
public class ChildrenSongListParam extends BaseParam {
}
