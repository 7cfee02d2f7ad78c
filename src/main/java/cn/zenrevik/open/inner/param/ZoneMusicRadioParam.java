package cn.zenrevik.open.inner.param;

/**
 * A page of the music-radio zone.
 */
public class ZoneMusicRadioParam extends PageParam {
}
