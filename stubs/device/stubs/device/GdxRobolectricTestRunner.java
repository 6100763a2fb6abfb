package stubs.device;

import java.util.Collection;
import java.util.Map;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that also loads javax.microedition.khronos.* (EGL10, EGLContext, GL10...)
 * inside the sandbox. Robolectric never acquires javax.* classes, so by default they come from
 * android-all on the system class path, where EGLContext/EGL10's static initializers create
 * com.google.android.gles_jni.EGLImpl/GLImpl and hit UnsatisfiedLinkError (_nativeClassInit).
 * Inside the sandbox, com.google.android.gles_jni is instrumented (robolectric.properties), so
 * those natives become no-ops and can be shadowed.
 */
public class GdxRobolectricTestRunner extends RobolectricTestRunner {
  public GdxRobolectricTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    InstrumentationConfiguration.Builder b =
        new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    return new KhronosAcquiringConfiguration(b.classNameTranslations, b.interceptedMethods,
        b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
        b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
        b.classesToNotInstrumentRegex);
  }

  static final class KhronosAcquiringConfiguration extends InstrumentationConfiguration {
    KhronosAcquiringConfiguration(Map<String, String> classNameTranslations,
        Collection<org.robolectric.internal.bytecode.MethodRef> interceptedMethods,
        Collection<String> instrumentedPackages, Collection<String> instrumentedClasses,
        Collection<String> classesToNotAcquire, Collection<String> packagesToNotAcquire,
        Collection<String> classesToNotInstrument, Collection<String> packagesToNotInstrument,
        String classesToNotInstrumentRegex) {
      super(classNameTranslations, interceptedMethods, instrumentedPackages, instrumentedClasses,
          classesToNotAcquire, packagesToNotAcquire, classesToNotInstrument,
          packagesToNotInstrument, classesToNotInstrumentRegex);
    }

    @Override
    public boolean shouldAcquire(String name) {
      return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
    }
  }
}
