package cn.zenrevik.mod.message;

/**
 * Observer ids of the car modules, on the one MessageManager bus. They share the id space of
 * MessageID and BaseMessageID, so they start at 1000, clear of those.
 */
public class KwMessageID {
    public static final int OBSERVER_CAR_EFFECT = 1001;
    public static final int OBSERVER_SKINMANAGER = 1002;
    public static final int OBSERVER_LYRICS = 1003;
    public static final int OBSERVER_FM_PROGRAM = 1004;
    public static final int OBSERVER_AUDIOAD_ICON = 1005;
}
