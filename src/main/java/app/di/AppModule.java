/*
 * Supplies the Calligraphy configuration that DaggerAppComponent hands to SmartApplication.
 */
package app.di;

import com.privedex.SmartApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Provides the app-wide objects that DaggerAppComponent injects.
 */
public class AppModule {
    private final SmartApplication application;

    public AppModule(SmartApplication application) {
        this.application = application;
    }

    public CalligraphyConfig provideCalligraphyConfig() {
        // A default builder, built anew on each call.
        return new CalligraphyConfig.Builder().build();
    }
}
