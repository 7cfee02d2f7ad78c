package cn.zenrevik.unkeep.vip.charge;

/**
 * Where a VIP prompt comes from.
 */
public class MusicChargeConstant {

    public enum MusicChargeEntrance {
        SINGLE_LISTEN,
        SINGLE_INTERCUT,
        SINGLE_ADD_LIST,
        SINGLE_FAVORITE_MUSIC
    }
}
