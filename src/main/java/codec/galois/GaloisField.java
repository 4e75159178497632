package codec.galois;

/**
 * <p>This class contains utility methods for performing mathematical operations over
 * <a href="http://en.wikipedia.org/wiki/Finite_field">Galois Fields</a>.</p>
 *
 */
public final class GaloisField {

  /**
   * Past size - 1 the value has a degree-m term. XOR with the primitive polynomial reduces it, and
   * the mask keeps it below size. In GF(16) with 0x13: 8 << 1 = 16, and 16 ^ 0x13 = 3.
   */
  public final static GaloisField FIELD_4201 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
  public final static GaloisField FIELD_1033 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
  public final static GaloisField FIELD_67 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
  public final static GaloisField FIELD_19 = new GaloisField(0x13, 16, 1); // x^4 + x + 1
  public final static GaloisField FIELD_285 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
  public final static GaloisField FIELD_301 = new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPoly zero;
  public final int size;
  public final int primitive;
  public final int generatorBase;

  /**
   * Create a representation of GF(size) using the given primitive polynomial.
   *
   * @param primitive irreducible polynomial whose coefficients are represented by
   *  the bits of an int, where the least-significant bit represents the constant
   *  coefficient
   * @param size the size of the field
   * @param b the factor b in the generator polynomial can be 0- or 1-based
   *  (g(x) = (x+a^b)(x+a^(b+1))...(x+a^(b+2t-1))).
   */
  public GaloisField(int primitive, int size, int b) {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = b;

    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
      if (x >= size) {
        x ^= primitive;
        x &= size - 1;
      }
    }
    // Stops before size - 1 because, for a primitive polynomial, expTable[size - 1] is 1 again.
    // Including it would overwrite logTable[1] = 0 with size - 1.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zero = new GaloisPoly(this, new int[]{0});
    new GaloisPoly(this, new int[]{1});
  }

  /**
   * @return product of a and b in GF(size)
   */
  public final int multiply(int a, int b) {
    // Zero has no logarithm. logTable[0] holds 0, so without this check zero would be treated as
    // 1.
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents wrap modulo size - 1. In GF(16), a^10 * a^8 = a^(18 mod 15) = a^3.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }

}
