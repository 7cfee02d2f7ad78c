package cn.zenrevik.mod.audioeffect;

/**
 * The sound settings a player manager keeps for its player: effect type (0 off, 6 car effect),
 * equalizer, bass and virtualizer strength, and left/right balance.
 */
public class AudioEffectParam {
    public int effectType;
    public EqualizerItem eqItem;
    public int bassStrength;
    public int virtualStrength;
    public int leftVol = 100;
    public int rightVol = 100;
}
