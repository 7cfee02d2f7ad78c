package cn.zenrevik.mod.playcontrol;

/**
 * Holds the one FM play control, created and initialized on first use.
 */
public class FmPlayControl {
    private static FmPlayControlImpl instance;

    public static synchronized IFmPlayControl getInstance() {
        if (instance == null) {
            instance = new FmPlayControlImpl();
            instance.init();
        }
        return instance;
    }
}
