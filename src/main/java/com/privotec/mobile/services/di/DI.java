/*
 * A process-wide static slot for the root injector. The last setRootInjector call wins, and
 * getRootInjector returns null until the first one.
 */
package com.privotec.mobile.services.di;

import com.google.inject.Injector;

/**
 * Holds the game's root Guice injector, which binds its services (ConfigurationService, ...).
 */
public class DI {

    private static Injector sRootInjector;

    public static void setRootInjector(Injector injector) {
        sRootInjector = injector;
    }

    public static Injector getRootInjector() {
        return sRootInjector;
    }
}
