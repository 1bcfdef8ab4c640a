/*
 * Wires AppModule into SmartApplication's members. build requires an AppModule, initialize wraps
 * provideCalligraphyConfig in a Provider and hands it to SmartApplicationMembersInjector, and
 * inject delegates to that injector.
 */
package component;

import app.di.AppModule;

import com.privedex.SmartApplication;
import com.privedex.SmartApplicationMembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class DaggerAppComponent implements AppComponent {

    private Provider<CalligraphyConfig> provideCalligraphyConfigProvider;

    private MembersInjector<SmartApplication> smartApplicationMembersInjector;

    private DaggerAppComponent(Builder builder) {
        // The check runs only when assertions are enabled; build always passes a builder here.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        final AppModule appModule = builder.appModule;
        // The provider calls the module on every get rather than caching one config.
        this.provideCalligraphyConfigProvider = new Provider<CalligraphyConfig>() {
            @Override
            public CalligraphyConfig get() {
                return appModule.provideCalligraphyConfig();
            }
        };
        this.smartApplicationMembersInjector = SmartApplicationMembersInjector.create(provideCalligraphyConfigProvider);
    }

    @Override
    public void inject(SmartApplication application) {
        smartApplicationMembersInjector.injectMembers(application);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            if (appModule == null) {
                // Building without appModule fails here, not later during injection.
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            if (appModule == null) {
                // A null module is rejected when set, so build's null check only catches a module
                // that was never set.
                throw new NullPointerException("appModule");
            }
            this.appModule = appModule;
            return this;
        }
    }
}
