package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

/**
 * The three simple effects of the sound-effect page: 3D (1), bass (2) and clear voice (3); 0 is
 * off. The type is kept in ConfMgr and sent to the music player.
 */
public class AudioEffectMgr {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_3D = 1;
    public static final int TYPE_BASS = 2;
    public static final int TYPE_CLEAR_VOICE = 3;

    private static final AudioEffectMgr INSTANCE = new AudioEffectMgr();

    public static AudioEffectMgr getAudioEffectMgr() {
        return INSTANCE;
    }

    public void setEffectType(int type) {
        ConfMgr.setIntValue("audioeffect", "effect_type", type, false);
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setAudioEffect(type);
        }
    }

    public void set3DEffectType() {
        setEffectType(TYPE_3D);
    }

    public void setBassType() {
        setEffectType(TYPE_BASS);
    }

    public void setClearVoice() {
        setEffectType(TYPE_CLEAR_VOICE);
    }
}
