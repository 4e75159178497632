package codec.galois;

/**
 * <p>Represents a polynomial whose coefficients are elements of a GF.
 * Instances of this class are immutable.</p>
 *
 */
public final class GaloisPoly {

  public final GaloisField field;
  public final int[] coefficients;

  /**
   * @param field the {@link codec.galois.GaloisField} instance representing the field to use
   * to perform computations
   * @param coefficients coefficients as ints representing elements of GF(size), arranged
   * from most significant (highest-power term) coefficient to least significant;
   * leading zero coefficients are stripped
   * @throws IllegalArgumentException if coefficients is empty
   */
  public GaloisPoly(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int coefficientsLength = coefficients.length;
    // Invariant: only the constant polynomial "0" may have a zero first coefficient. {0, 0, 3, 1}
    // becomes {3, 1}, and {0, 0} becomes {0}.
    if (coefficientsLength > 1 && coefficients[0] == 0) {
      // Leading term must be non-zero for anything except the constant polynomial "0"
      int firstNonZero = 1;
      while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
        firstNonZero++;
      }
      if (firstNonZero == coefficientsLength) {
        this.coefficients = new int[]{0};
      } else {
        this.coefficients = new int[coefficientsLength - firstNonZero];
        System.arraycopy(coefficients,
            firstNonZero,
            this.coefficients,
            0,
            this.coefficients.length);
      }
    } else {
      // The given array is kept without a copy, so callers must not modify it afterwards.
      this.coefficients = coefficients;
    }
  }

  /**
   * @return {@code true} iff this polynomial is the monomial "0"
   */
  public final boolean isZero() {
    // Relies on the constructor's leading-zero invariant.
    return coefficients[0] == 0;
  }

  /**
   * @return the sum of this polynomial and another
   */
  public final GaloisPoly addOrSubtract(GaloisPoly other) {
    // GaloisField does not override equals, so both polynomials must use the same field instance.
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    // Returns the other operand itself rather than a new polynomial.
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }

    int[] smallerCoefficients = this.coefficients;
    int[] largerCoefficients = other.coefficients;
    if (smallerCoefficients.length > largerCoefficients.length) {
      int[] temp = smallerCoefficients;
      smallerCoefficients = largerCoefficients;
      largerCoefficients = temp;
    }
    int[] sumDiff = new int[largerCoefficients.length];
    // Addition and subtraction are both XOR here, with terms aligned at the constant end. {1, 2,
    // 3} + {5, 3} gives {1, 2 ^ 5, 3 ^ 3} = {1, 7, 0}.
    int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

    System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
    for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
    }

    // The constructor strips leading terms that cancelled. {3, 1} + {3, 2} gives {0, 3}, which is
    // stored as {3}.
    return new GaloisPoly(field, sumDiff);
  }

  /**
   * Multiplies by coefficient * x^degree. A negative degree is rejected, and a zero coefficient
   * returns the shared field.zero.
   */
  public final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return field.zero;
    }
    int size = coefficients.length;
    // The trailing degree slots stay 0, which shifts every term up. {2, 1} times 1 * x^2 is {2, 1,
    // 0, 0}.
    int[] product = new int[size + degree];
    for (int i = 0; i < size; i++) {
      product[i] = field.multiply(coefficients[i], coefficient);
    }
    return new GaloisPoly(field, product);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(8 * (coefficients.length - 1));
    for (int degree = coefficients.length - 1; degree >= 0; degree--) {
      int coefficient = coefficients[(coefficients.length - 1) - degree];
      if (coefficient != 0) {
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else {
          if (result.length() > 0) {
            result.append(" + ");
          }
        }
        // A coefficient of 1 is printed only on the constant term.
        if (degree == 0 || coefficient != 1) {
          if (coefficient == 0) {
            throw new IllegalArgumentException();
          }
          // Coefficients are printed as powers of alpha. In GF(16) with 0x13, 8 prints as a^3.
          int alphaPower = field.logTable[coefficient];
          if (alphaPower == 0) {
            result.append('1');
          } else if (alphaPower == 1) {
            result.append('a');
          } else {
            result.append("a^");
            result.append(alphaPower);
          }
        }
        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("x^");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }
}
