package com.privedex;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Fills the calligraphyConfig field of a SmartApplication from the given provider.
 */
public final class SmartApplicationMembersInjector implements MembersInjector<SmartApplication> {

    private final Provider<CalligraphyConfig> calligraphyConfigProvider;

    public SmartApplicationMembersInjector(Provider<CalligraphyConfig> calligraphyConfigProvider) {
        assert calligraphyConfigProvider != null;
        this.calligraphyConfigProvider = calligraphyConfigProvider;
    }

    public static MembersInjector<SmartApplication> create(Provider<CalligraphyConfig> calligraphyConfigProvider) {
        return new SmartApplicationMembersInjector(calligraphyConfigProvider);
    }

    @Override
    public void injectMembers(SmartApplication instance) {
        // A null target is rejected before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on every injection.
        instance.calligraphyConfig = calligraphyConfigProvider.get();
    }

}
