package cn.zenrevik.open.inner.param;

/**
 * A page of the recommended zone song lists.
 */
public class ZoneRecommandParam extends PageParam {
}
