package cn.zenrevik.open.inner.param;

/**
 * A page of radios.
 */
public class RadioParam extends PageParam {
}
