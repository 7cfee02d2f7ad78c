package cn.zenrevik.unkeep.base.bean.online;

/**
 * Kind of an online section; each BaseOnlineSection subclass reports one.
 */
public enum OnlineSectionType {
    BANNER,
    LIST,
    MUSIC,
    MV,
    MV_SQUARE,
    PAN_BANNER,
    PAN_SQUARE,
    PAN_TAG_SQUARE,
    SQUARE
}
