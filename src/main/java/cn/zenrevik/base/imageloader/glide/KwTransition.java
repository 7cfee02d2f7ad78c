package cn.zenrevik.base.imageloader.glide;

/**
 * The transition handed to KwTarget.onResourceReady. KwTarget does not pass Glide's transition on,
 * so receivers get null.
 */
public class KwTransition<R> {
}
