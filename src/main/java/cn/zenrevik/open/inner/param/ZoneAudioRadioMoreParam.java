package cn.zenrevik.open.inner.param;

/**
 * A page of the audio-radio zone's albums.
 */
public class ZoneAudioRadioMoreParam extends PageParam {
}
