package cn.zenrevik.open.inner.param;

/**
 * A page of more music-radio zone items.
 */
public class ZoneMusicRadioMoreParam extends PageParam {
}
