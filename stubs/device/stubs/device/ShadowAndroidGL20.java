package stubs.device;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AndroidGL20's methods are all JNI natives. Once instrumented, every unshadowed one is a no-op
 * returning 0/false/null; only the few that must answer something are shadowed here.
 */
@Implements(AndroidGL20.class)
public class ShadowAndroidGL20 {
  private static final AtomicInteger nextId = new AtomicInteger(1);

  /** Real initializer: System.loadLibrary("gdx"); init(); */
  @Implementation protected static void __staticInitializer__() {}

  @Implementation protected int glCreateShader(int type) { return nextId.getAndIncrement(); }
  @Implementation protected int glCreateProgram() { return nextId.getAndIncrement(); }
  @Implementation protected void glGenTextures(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected void glGenBuffers(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected void glGenFramebuffers(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected void glGenRenderbuffers(int n, IntBuffer ids) { gen(n, ids); }

  private static void gen(int n, IntBuffer ids) {
    for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId.getAndIncrement());
  }

  @Implementation
  protected void glGetShaderiv(int shader, int pname, IntBuffer params) {
    params.put(params.position(), pname == GL20.GL_COMPILE_STATUS ? 1 : 0);
  }

  @Implementation
  protected void glGetProgramiv(int program, int pname, IntBuffer params) {
    params.put(params.position(), pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS ? 1 : 0);
  }

  @Implementation protected String glGetShaderInfoLog(int shader) { return ""; }
  @Implementation protected String glGetProgramInfoLog(int program) { return ""; }
  /**
   * Every name reads as an inactive attribute (-1) here, whereas OpenGL ES returns the location of
   * an active attribute.
   */
  @Implementation protected int glGetAttribLocation(int program, String name) { return -1; }
  /**
   * Every name gets location 1 here, even one that is not an active uniform, for which OpenGL ES
   * returns -1.
   */
  @Implementation protected int glGetUniformLocation(int program, String name) { return 1; }
  @Implementation protected int glCheckFramebufferStatus(int target) { return GL20.GL_FRAMEBUFFER_COMPLETE; }

  @Implementation
  protected String glGetString(int name) {
    switch (name) {
      case GL20.GL_VERSION: return "OpenGL ES 2.0 (Robolectric stub)";
      case GL20.GL_VENDOR: return "stub";
      case GL20.GL_RENDERER: return "stub";
      case GL20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
      default: return ""; // GL_EXTENSIONS
    }
  }

  @Implementation
  protected void glGetIntegerv(int pname, IntBuffer params) {
    int v;
    switch (pname) {
      case GL20.GL_MAX_TEXTURE_SIZE: v = 4096; break;
      case GL20.GL_MAX_TEXTURE_IMAGE_UNITS: case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: v = 8; break;
      case GL20.GL_MAX_VERTEX_ATTRIBS: v = 8; break;
      default: v = 0;
    }
    params.put(params.position(), v);
  }
}
