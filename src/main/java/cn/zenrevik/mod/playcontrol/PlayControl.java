package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

/**
 * Holds the one music play control, created and initialized on first use.
 */
public class PlayControl {
    private static PlayControlImpl instance;

    public static synchronized IPlayControl getInstance() {
        if (instance == null) {
            instance = new PlayControlImpl();
            instance.init();
        }
        return instance;
    }
}
