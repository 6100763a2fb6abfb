package stubs.device;

import com.badlogic.gdx.utils.GdxNativesLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** AndroidApplication's static initializer calls GdxNativesLoader.load(): make it a no-op. */
@Implements(GdxNativesLoader.class)
public class ShadowGdxNativesLoader {
  @Implementation
  protected static void load() {}
}
