package cn.zenrevik.open.inner.param;

/**
 * The relax sound scenes.
 */
public class SoundSceneListParam extends BaseParam {
}
