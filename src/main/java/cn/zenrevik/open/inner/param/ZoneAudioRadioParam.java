package cn.zenrevik.open.inner.param;

/**
 * A page of the audio-radio zone.
 */
public class ZoneAudioRadioParam extends PageParam {
}
