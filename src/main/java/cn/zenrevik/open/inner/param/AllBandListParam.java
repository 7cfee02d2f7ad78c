package cn.zenrevik.open.inner.param;

/**
 * A page of all billboard groups.
 */
public class AllBandListParam extends PageParam {
}
