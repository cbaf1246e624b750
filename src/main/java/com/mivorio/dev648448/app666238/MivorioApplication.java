package com.mivorio.dev648448.app666238;

import android.app.Application;

/** The app's application class; gives code without a context of its own the application. */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
