package cn.zenrevik.open.inner.param;

/**
 * The VIP zones.
 */
public class VipZoneCategoryParam extends BaseParam {
}
