/*
 * Sets up Robolectric so the app's tests share one ShopServer. The constructor starts it before
 * any test of the class runs, the class-loader config leaves the shopstub package to the normal
 * loader, and beforeTest resets the app's image loader singleton inside each new sandbox.
 */
package com.ixletix.mall;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import shopstub.ShopServer;

/**
 * Runs the app under Robolectric against the shop server stand-in: the server starts once per JVM,
 * before the app reads its address, and its package stays outside the sandbox so the app and the
 * tests see the same instance.
 */
public class MallTestRunner extends RobolectricTestRunner {

    public MallTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runs for every test class, so start must handle repeated calls; TestSupport.post also
        // calls it to get the address.
        ShopServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under shopstub load once, outside the sandbox, so the server thread and the
        // app's requests both see the same static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopstub")
                .build();
    }

    /**
     * Each test is a fresh start of the app, as Robolectric makes a new Application for it: the app's
     * image loader singleton would otherwise keep the last test's request queue and a picture
     * hand-over that was dropped with that test's looper, and deliver no picture again.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // super runs first so the sandbox is ready before the class below is loaded.
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The class must come from the sandbox's loader, because the copy the app uses there is a
        // different class from any the test itself could name.
        ReflectionHelpers.setStaticField(
                sandbox.getRobolectricClassLoader().loadClass("com.ixletix.mall.logic.http.ImageLoadManager"), "instance", null);
    }
}
