package com.fenrolix.crucigramasjordifortuny;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.GameServer;

/**
 * Robolectric with the game server stand-in: the server is started before any sandbox exists (its TLS
 * set-up must run before Robolectric's security provider is installed) and is shared with the tests.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        GameServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in package "server" stay out of the sandbox's instrumenting class loader, so
        // every test reaches the one GameServer the constructor started.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server")
                .build();
    }
}
