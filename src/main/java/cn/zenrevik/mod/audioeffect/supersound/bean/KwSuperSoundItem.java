package cn.zenrevik.mod.audioeffect.supersound.bean;

/**
 * One sound effect of the effect library: its effect id and display name.
 */
public class KwSuperSoundItem {
    public int id;
    public String name;
}
