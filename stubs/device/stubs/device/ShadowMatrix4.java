/*
 * Robolectric shadow that computes Matrix4's static array methods in Java, reading each 16-float
 * array as column-major. mul builds the product in a temporary array before copying it into the
 * first argument, so the inputs are not overwritten while still being read. det and inv share one
 * cofactor expansion. All six vector methods go through transform, whose mode picks w=1, division
 * by w, or no translation, applied to each vector at offset+i*stride.
 */
package stubs.device;

import com.badlogic.gdx.math.Matrix4;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Pure-Java replacements for Matrix4's JNI math (column-major, like libGDX). */
@Implements(Matrix4.class)
public class ShadowMatrix4 {
  private static float get(float[] m, int row, int col) { return m[col * 4 + row]; }

  @Implementation
  protected static void mul(float[] a, float[] b) {
    float[] r = new float[16];
    for (int row = 0; row < 4; row++)
      for (int col = 0; col < 4; col++) {
        float s = 0;
        for (int k = 0; k < 4; k++) s += get(a, row, k) * get(b, k, col);
        r[col * 4 + row] = s;
      }
    System.arraycopy(r, 0, a, 0, 16);
  }

  @Implementation
  protected static float det(float[] m) {
    float[] inv = cofactors(m);
    return m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
  }

  @Implementation
  protected static boolean inv(float[] m) {
    float[] inv = cofactors(m);
    float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
    if (det == 0) return false;
    for (int i = 0; i < 16; i++) m[i] = inv[i] / det;
    return true;
  }

  /** Adjugate (transposed cofactor matrix), MESA-style, works on either storage order. */
  private static float[] cofactors(float[] m) {
    float[] inv = new float[16];
    inv[0] = m[5]*m[10]*m[15] - m[5]*m[11]*m[14] - m[9]*m[6]*m[15] + m[9]*m[7]*m[14] + m[13]*m[6]*m[11] - m[13]*m[7]*m[10];
    inv[4] = -m[4]*m[10]*m[15] + m[4]*m[11]*m[14] + m[8]*m[6]*m[15] - m[8]*m[7]*m[14] - m[12]*m[6]*m[11] + m[12]*m[7]*m[10];
    inv[8] = m[4]*m[9]*m[15] - m[4]*m[11]*m[13] - m[8]*m[5]*m[15] + m[8]*m[7]*m[13] + m[12]*m[5]*m[11] - m[12]*m[7]*m[9];
    inv[12] = -m[4]*m[9]*m[14] + m[4]*m[10]*m[13] + m[8]*m[5]*m[14] - m[8]*m[6]*m[13] - m[12]*m[5]*m[10] + m[12]*m[6]*m[9];
    inv[1] = -m[1]*m[10]*m[15] + m[1]*m[11]*m[14] + m[9]*m[2]*m[15] - m[9]*m[3]*m[14] - m[13]*m[2]*m[11] + m[13]*m[3]*m[10];
    inv[5] = m[0]*m[10]*m[15] - m[0]*m[11]*m[14] - m[8]*m[2]*m[15] + m[8]*m[3]*m[14] + m[12]*m[2]*m[11] - m[12]*m[3]*m[10];
    inv[9] = -m[0]*m[9]*m[15] + m[0]*m[11]*m[13] + m[8]*m[1]*m[15] - m[8]*m[3]*m[13] - m[12]*m[1]*m[11] + m[12]*m[3]*m[9];
    inv[13] = m[0]*m[9]*m[14] - m[0]*m[10]*m[13] - m[8]*m[1]*m[14] + m[8]*m[2]*m[13] + m[12]*m[1]*m[10] - m[12]*m[2]*m[9];
    inv[2] = m[1]*m[6]*m[15] - m[1]*m[7]*m[14] - m[5]*m[2]*m[15] + m[5]*m[3]*m[14] + m[13]*m[2]*m[7] - m[13]*m[3]*m[6];
    inv[6] = -m[0]*m[6]*m[15] + m[0]*m[7]*m[14] + m[4]*m[2]*m[15] - m[4]*m[3]*m[14] - m[12]*m[2]*m[7] + m[12]*m[3]*m[6];
    inv[10] = m[0]*m[5]*m[15] - m[0]*m[7]*m[13] - m[4]*m[1]*m[15] + m[4]*m[3]*m[13] + m[12]*m[1]*m[7] - m[12]*m[3]*m[5];
    inv[14] = -m[0]*m[5]*m[14] + m[0]*m[6]*m[13] + m[4]*m[1]*m[14] - m[4]*m[2]*m[13] - m[12]*m[1]*m[6] + m[12]*m[2]*m[5];
    inv[3] = -m[1]*m[6]*m[11] + m[1]*m[7]*m[10] + m[5]*m[2]*m[11] - m[5]*m[3]*m[10] - m[9]*m[2]*m[7] + m[9]*m[3]*m[6];
    inv[7] = m[0]*m[6]*m[11] - m[0]*m[7]*m[10] - m[4]*m[2]*m[11] + m[4]*m[3]*m[10] + m[8]*m[2]*m[7] - m[8]*m[3]*m[6];
    inv[11] = -m[0]*m[5]*m[11] + m[0]*m[7]*m[9] + m[4]*m[1]*m[11] - m[4]*m[3]*m[9] - m[8]*m[1]*m[7] + m[8]*m[3]*m[5];
    inv[15] = m[0]*m[5]*m[10] - m[0]*m[6]*m[9] - m[4]*m[1]*m[10] + m[4]*m[2]*m[9] + m[8]*m[1]*m[6] - m[8]*m[2]*m[5];
    return inv;
  }

  /** mode 0 = mulVec (w=1, no divide), 1 = prj (divide by w), 2 = rot (no translation). */
  private static void transform(float[] m, float[] v, int off, int mode) {
    float x = v[off], y = v[off + 1], z = v[off + 2];
    float t = mode == 2 ? 0 : 1;
    float rx = x * m[0] + y * m[4] + z * m[8] + t * m[12];
    float ry = x * m[1] + y * m[5] + z * m[9] + t * m[13];
    float rz = x * m[2] + y * m[6] + z * m[10] + t * m[14];
    if (mode == 1) {
      float w = 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]);
      rx *= w; ry *= w; rz *= w;
    }
    v[off] = rx; v[off + 1] = ry; v[off + 2] = rz;
  }

  private static void transformAll(float[] m, float[] v, int offset, int num, int stride, int mode) {
    for (int i = 0; i < num; i++) transform(m, v, offset + i * stride, mode);
  }

  @Implementation protected static void mulVec(float[] m, float[] v) { transform(m, v, 0, 0); }
  @Implementation protected static void mulVec(float[] m, float[] v, int o, int n, int s) { transformAll(m, v, o, n, s, 0); }
  @Implementation protected static void prj(float[] m, float[] v) { transform(m, v, 0, 1); }
  @Implementation protected static void prj(float[] m, float[] v, int o, int n, int s) { transformAll(m, v, o, n, s, 1); }
  @Implementation protected static void rot(float[] m, float[] v) { transform(m, v, 0, 2); }
  @Implementation protected static void rot(float[] m, float[] v, int o, int n, int s) { transformAll(m, v, o, n, s, 2); }
}
