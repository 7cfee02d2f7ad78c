package cn.zenrevik.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for the base modules. BaseKuwoApp.onCreate hands it over through setApplication().
 */
public class ModuleConfig {
    private static Application app;

    public static void setApplication(Application application) {
        app = application;
    }

    public static Context getContext() {
        return app;
    }
}
