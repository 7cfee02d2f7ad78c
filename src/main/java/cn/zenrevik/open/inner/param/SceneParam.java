package cn.zenrevik.open.inner.param;

/**
 * All scenes.
 */
public class SceneParam extends BaseParam {
}
