package cn.zenrevik.mod.quku;

/**
 * Sort order of an online list, carried by a SourceType.
 */
public enum OnlineOrder {
}
