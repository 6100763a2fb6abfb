package stubs.device;

import com.badlogic.gdx.utils.BufferUtils;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Pure-Java replacements for BufferUtils' JNI. Offsets/counts are in bytes, and the destination
 * address is the buffer's base (position ignored), exactly like the memcpy-based natives.
 */
@Implements(BufferUtils.class)
public class ShadowBufferUtils {
  @Implementation
  protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
    return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
  }

  /**
   * Does nothing here, leaving the direct buffer to the garbage collector, whereas libGDX's native
   * frees the memory at once.
   */
  @Implementation protected static void freeMemory(ByteBuffer buffer) {}

  /**
   * Always 0 here, instead of the buffer's native address that libGDX returns.
   */
  @Implementation protected static long getBufferAddress(Buffer buffer) { return 0; }

  @Implementation
  protected static void clear(ByteBuffer buffer, int numBytes) {
    ByteBuffer b = buffer.duplicate();
    b.clear();
    for (int i = 0; i < numBytes; i++) b.put(i, (byte) 0);
  }

  @Implementation
  protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
    write(dst, 0, bytes(src, offset * 4, numFloats * 4));
  }

  @Implementation protected static void copyJni(byte[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(char[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(short[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(int[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(long[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(float[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(double[] s, int so, Buffer d, int dof, int n) { write(d, dof, bytes(s, so, n)); }
  @Implementation protected static void copyJni(Buffer s, int so, Buffer d, int dof, int n) { write(d, dof, read(s, so, n)); }

  /** The bytes [byteOffset, byteOffset+numBytes) of a primitive array, in native order. */
  private static byte[] bytes(Object array, int byteOffset, int numBytes) {
    ByteBuffer all;
    if (array instanceof byte[]) all = ByteBuffer.wrap((byte[]) array);
    else {
      int len = java.lang.reflect.Array.getLength(array);
      int size = array instanceof short[] || array instanceof char[] ? 2
          : array instanceof int[] || array instanceof float[] ? 4 : 8;
      all = ByteBuffer.allocate(len * size).order(ByteOrder.nativeOrder());
      if (array instanceof short[]) all.asShortBuffer().put((short[]) array);
      else if (array instanceof char[]) all.asCharBuffer().put((char[]) array);
      else if (array instanceof int[]) all.asIntBuffer().put((int[]) array);
      else if (array instanceof float[]) all.asFloatBuffer().put((float[]) array);
      else if (array instanceof long[]) all.asLongBuffer().put((long[]) array);
      else all.asDoubleBuffer().put((double[]) array);
    }
    byte[] out = new byte[numBytes];
    all.position(byteOffset);
    all.get(out);
    return out;
  }

  private static int elementSize(Buffer b) {
    if (b instanceof ByteBuffer) return 1;
    if (b instanceof ShortBuffer || b instanceof CharBuffer) return 2;
    if (b instanceof IntBuffer || b instanceof FloatBuffer) return 4;
    return 8;
  }

  /** Reads numBytes from a buffer, starting byteOffset bytes after its base. */
  private static byte[] read(Buffer src, int byteOffset, int numBytes) {
    int es = elementSize(src);
    int count = (byteOffset + numBytes + es - 1) / es;
    ByteBuffer tmp = ByteBuffer.allocate(count * es).order(ByteOrder.nativeOrder());
    if (src instanceof ByteBuffer) { ByteBuffer s = ((ByteBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.put(s); }
    else if (src instanceof ShortBuffer) { ShortBuffer s = ((ShortBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asShortBuffer().put(s); }
    else if (src instanceof CharBuffer) { CharBuffer s = ((CharBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asCharBuffer().put(s); }
    else if (src instanceof IntBuffer) { IntBuffer s = ((IntBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asIntBuffer().put(s); }
    else if (src instanceof FloatBuffer) { FloatBuffer s = ((FloatBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asFloatBuffer().put(s); }
    else if (src instanceof LongBuffer) { LongBuffer s = ((LongBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asLongBuffer().put(s); }
    else { DoubleBuffer s = ((DoubleBuffer) src).duplicate(); s.clear(); s.limit(count); tmp.asDoubleBuffer().put(s); }
    byte[] out = new byte[numBytes];
    tmp.position(byteOffset);
    tmp.get(out);
    return out;
  }

  /** Writes bytes into a buffer starting byteOffset bytes after its base (position/limit untouched). */
  private static void write(Buffer dst, int byteOffset, byte[] data) {
    if (dst instanceof ByteBuffer) {
      ByteBuffer d = ((ByteBuffer) dst).duplicate();
      d.clear(); d.position(byteOffset); d.put(data);
      return;
    }
    int es = elementSize(dst);
    // A non-byte destination with an offset or length that is not a whole number of elements
    // throws here, while the byte-wise native copy accepts it.
    if (byteOffset % es != 0 || data.length % es != 0)
      throw new IllegalArgumentException("unaligned copy into " + dst);
    ByteBuffer src = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
    int pos = byteOffset / es;
    if (dst instanceof ShortBuffer) { ShortBuffer d = ((ShortBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asShortBuffer()); }
    else if (dst instanceof CharBuffer) { CharBuffer d = ((CharBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asCharBuffer()); }
    else if (dst instanceof IntBuffer) { IntBuffer d = ((IntBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asIntBuffer()); }
    else if (dst instanceof FloatBuffer) { FloatBuffer d = ((FloatBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asFloatBuffer()); }
    else if (dst instanceof LongBuffer) { LongBuffer d = ((LongBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asLongBuffer()); }
    else { DoubleBuffer d = ((DoubleBuffer) dst).duplicate(); d.clear(); d.position(pos); d.put(src.asDoubleBuffer()); }
  }
}
