package cn.zenrevik.open.inner.param;

/**
 * The first rn hot search keywords.
 */
public class HotKeyParam extends PageParam {
}
