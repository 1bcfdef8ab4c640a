package com.privedex;

/**
 * SmartApplication as Robolectric runs it. Robolectric calls onTerminate after each run, which a
 * device never does; there SmartApplication opens Realm, whose native library the JVM cannot load,
 * so this one skips that step alone.
 */
public class HostApplication extends SmartApplication {
    /**
     * Left empty so that Robolectric's teardown never reaches Realm.
     */
    @Override
    public void onTerminate() {
    }
}
