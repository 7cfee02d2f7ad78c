package cn.zenrevik.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for the base modules. BaseKuwoApp.onCreate hands it over through c().
 */
public class ModuleConfig {
    private static Application app;

    public static void c(Application application) {
        app = application;
    }

    public static Context getContext() {
        return app;
    }
}
