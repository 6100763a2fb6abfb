package stubs.device;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Pure-Java gdx2d: pixmaps are direct ByteBuffers keyed by a fake "pointer"; images are decoded
 * with javax.imageio. Colors are 0xRRGGBBAA ints as in libGDX. Blending: SRC_OVER or NONE.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
  private static final int ALPHA = 1, LUM_ALPHA = 2, RGB888 = 3, RGBA8888 = 4, RGB565 = 5, RGBA4444 = 6;
  private static final AtomicLong nextPtr = new AtomicLong(1);
  private static final Map<Long, Pix> pixmaps = new ConcurrentHashMap<>();
  private static volatile int blend = 1;
  private static volatile String failure = "";

  private static final class Pix {
    final int w, h, format;
    final ByteBuffer buf;
    Pix(int w, int h, int format) {
      this.w = w; this.h = h; this.format = format;
      buf = ByteBuffer.allocateDirect(w * h * bpp(format)).order(ByteOrder.nativeOrder());
    }
  }

  private static int bpp(int f) {
    switch (f) { case ALPHA: return 1; case LUM_ALPHA: case RGB565: case RGBA4444: return 2; case RGB888: return 3; default: return 4; }
  }

  @Implementation protected static void __staticInitializer__() {} // only setBlend/setScale natives

  private static ByteBuffer register(long[] nativeData, Pix p) {
    long ptr = nextPtr.getAndIncrement();
    pixmaps.put(ptr, p);
    nativeData[0] = ptr; nativeData[1] = p.w; nativeData[2] = p.h; nativeData[3] = p.format;
    return p.buf;
  }

  @Implementation
  protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int req) {
    BufferedImage img;
    try {
      // Only formats javax.imageio can read decode here, so a TGA image that gdx2d's stb_image
      // decodes fails to load.
      img = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
    } catch (Exception e) {
      img = null; failure = String.valueOf(e);
    }
    if (img == null) { if (failure.isEmpty()) failure = "unsupported image"; return null; }
    int fmt = req != 0 ? req : (img.getColorModel().hasAlpha() ? RGBA8888 : RGB888);
    Pix p = new Pix(img.getWidth(), img.getHeight(), fmt);
    for (int y = 0; y < p.h; y++)
      for (int x = 0; x < p.w; x++) {
        int argb = img.getRGB(x, y);
        put(p, x, y, (argb << 8) | (argb >>> 24));
      }
    return register(nativeData, p);
  }

  @Implementation
  protected static ByteBuffer newPixmap(long[] nativeData, int w, int h, int format) {
    return register(nativeData, new Pix(w, h, format));
  }

  @Implementation protected static void free(long ptr) { pixmaps.remove(ptr); }
  @Implementation protected static void setBlend(int b) { blend = b; }
  /**
   * Ignored here, so drawPixmap always takes the nearest source pixel, whereas gdx2d can also
   * scale with bilinear filtering.
   */
  @Implementation protected static void setScale(int s) {}
  @Implementation protected static String getFailureReason() { return failure; }

  @Implementation
  protected static void clear(long ptr, int color) {
    Pix p = pixmaps.get(ptr);
    for (int y = 0; y < p.h; y++) for (int x = 0; x < p.w; x++) put(p, x, y, color);
  }

  @Implementation protected static void setPixel(long ptr, int x, int y, int color) { blendPut(pixmaps.get(ptr), x, y, color); }

  @Implementation
  protected static int getPixel(long ptr, int x, int y) {
    Pix p = pixmaps.get(ptr);
    return x < 0 || y < 0 || x >= p.w || y >= p.h ? 0 : get(p, x, y);
  }

  @Implementation
  protected static void fillRect(long ptr, int x, int y, int w, int h, int color) {
    Pix p = pixmaps.get(ptr);
    for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) blendPut(p, i, j, color);
  }

  @Implementation
  protected static void drawPixmap(long src, long dst, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
    Pix s = pixmaps.get(src), d = pixmaps.get(dst);
    for (int j = 0; j < dh; j++)
      for (int i = 0; i < dw; i++) {
        int px = sx + i * sw / dw, py = sy + j * sh / dh;
        if (px < 0 || py < 0 || px >= s.w || py >= s.h) continue;
        blendPut(d, dx + i, dy + j, get(s, px, py));
      }
  }

  private static void blendPut(Pix p, int x, int y, int src) {
    if (x < 0 || y < 0 || x >= p.w || y >= p.h) return;
    if (blend != 0) {
      int dst = get(p, x, y);
      int sa = src & 0xff, da = dst & 0xff;
      int oa = sa + da * (255 - sa) / 255;
      if (oa == 0) { src = 0; }
      else {
        int r = mix(src >>> 24, dst >>> 24, sa, da, oa), g = mix((src >>> 16) & 0xff, (dst >>> 16) & 0xff, sa, da, oa);
        int b = mix((src >>> 8) & 0xff, (dst >>> 8) & 0xff, sa, da, oa);
        src = (r << 24) | (g << 16) | (b << 8) | oa;
      }
    }
    put(p, x, y, src);
  }

  private static int mix(int s, int d, int sa, int da, int oa) {
    return Math.min(255, (s * sa + d * da * (255 - sa) / 255) / oa);
  }

  /** Stores an RGBA8888 color, converted to the pixmap's format. */
  private static void put(Pix p, int x, int y, int c) {
    int r = c >>> 24, g = (c >>> 16) & 0xff, b = (c >>> 8) & 0xff, a = c & 0xff;
    int i = (y * p.w + x) * bpp(p.format);
    ByteBuffer buf = p.buf;
    switch (p.format) {
      case ALPHA: buf.put(i, (byte) a); break;
      case LUM_ALPHA: buf.put(i, (byte) ((r * 2126 + g * 7152 + b * 722) / 10000)); buf.put(i + 1, (byte) a); break;
      case RGB888: buf.put(i, (byte) r); buf.put(i + 1, (byte) g); buf.put(i + 2, (byte) b); break;
      case RGB565: buf.putShort(i, (short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3))); break;
      case RGBA4444: buf.putShort(i, (short) (((r >> 4) << 12) | ((g >> 4) << 8) | ((b >> 4) << 4) | (a >> 4))); break;
      default: buf.put(i, (byte) r); buf.put(i + 1, (byte) g); buf.put(i + 2, (byte) b); buf.put(i + 3, (byte) a);
    }
  }

  /** Reads a pixel as RGBA8888. */
  private static int get(Pix p, int x, int y) {
    int i = (y * p.w + x) * bpp(p.format);
    ByteBuffer buf = p.buf;
    switch (p.format) {
      case ALPHA: return 0xffffff00 | (buf.get(i) & 0xff);
      case LUM_ALPHA: { int l = buf.get(i) & 0xff; return (l << 24) | (l << 16) | (l << 8) | (buf.get(i + 1) & 0xff); }
      case RGB888: return ((buf.get(i) & 0xff) << 24) | ((buf.get(i + 1) & 0xff) << 16) | ((buf.get(i + 2) & 0xff) << 8) | 0xff;
      case RGB565: { int v = buf.getShort(i) & 0xffff; return (((v >> 11) * 255 / 31) << 24) | ((((v >> 5) & 63) * 255 / 63) << 16) | (((v & 31) * 255 / 31) << 8) | 0xff; }
      case RGBA4444: { int v = buf.getShort(i) & 0xffff; return (((v >> 12) * 17) << 24) | ((((v >> 8) & 15) * 17) << 16) | ((((v >> 4) & 15) * 17) << 8) | ((v & 15) * 17); }
      default: return ((buf.get(i) & 0xff) << 24) | ((buf.get(i + 1) & 0xff) << 16) | ((buf.get(i + 2) & 0xff) << 8) | (buf.get(i + 3) & 0xff);
    }
  }
}
