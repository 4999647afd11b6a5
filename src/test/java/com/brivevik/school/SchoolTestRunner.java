package com.brivevik.school;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all ships 22 old org.apache.http classes (HttpConnectionParams, SSLSocketFactory, ...) and
 * Robolectric's sandbox prefers android-all's copy of any class it loads, mixing them with
 * httpclient 4.5.14. Loading org.apache.http.* from the normal test class path instead
 * (httpclient/httpcore are listed before android-all in the pom) keeps httpclient consistent.
 * The school stand-in (package stubs.) is loaded outside the sandbox too, so one server serves
 * every test of the JVM; it is started here.
 */
public class SchoolTestRunner extends RobolectricTestRunner {
  public SchoolTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
    stubs.school.SchoolServer.start();
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http.")
        .doNotAcquirePackage("stubs.")
        .build();
  }
}
