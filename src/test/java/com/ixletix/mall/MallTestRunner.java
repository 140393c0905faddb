package com.ixletix.mall;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopstub.ShopServer;

/**
 * Runs the app under Robolectric against the shop server stand-in: the server starts once per JVM,
 * before the app reads its address, and its package stays outside the sandbox so the app and the
 * tests see the same instance.
 */
public class MallTestRunner extends RobolectricTestRunner {

    public MallTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        ShopServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopstub")
                .build();
    }
}
