package cn.zenrevik.base.messagemgr;

/**
 * Observer ids of the base layer, in the id space MessageID shares.
 */
public class BaseMessageID {
    public static final int OBSERVER_APP = 1;
}
