package stubs.device;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's EGL10 implementation (EGLContext.getEGL()) is JNI. With com.google.android.gles_jni
 * instrumented its natives are no-ops; AndroidGraphics.checkGL20() additionally needs
 * eglChooseConfig to report one config, or libGDX falls back to GL1.x.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGLImpl {
  @Implementation
  protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
    // One config for any attributes here; real EGL can report zero matches.
    if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {};
    if (num != null && num.length > 0) num[0] = 1;
    return true;
  }
}
