package game;

/**
 * 16.16 fixed point, with angles of 512 units a full turn.
 */
public final class MathUtil {
    // sin of 0..511, in 16.16
    private static final int[] sines = new int[512];

    static {
        for (int i = 0; i < 512; i++) {
            // i * PI / 256 spreads a full turn over 512 units: sines[128] is sin(PI/2), 65536.
            sines[i] = (int)(Math.sin(i * Math.PI / 256) * 65536);
        }
    }

    public static int toFixed(int n) {
        return n << 16;
    }

    public static int toInt(int f) {
        return f >> 16;
    }

    public static int mul(int a, int b) {
        // The long product keeps the high bits: mul(0x18000, 0x20000), 1.5 times 2, gives 0x30000.
        return (int)((long)a * b >> 16);
    }

    public static int div(int a, int b) {
        // a is widened before the shift so large values keep their top bits; b of 0 throws
        // ArithmeticException.
        return (int)(((long)a << 16) / b);
    }

    /**
     * a * b / c, with a long product.
     */
    public static int mulDiv(int a, int b, int c) {
        return (int)((long)a * b / c);
    }

    /**
     * The square root of a fixed point value, read as unsigned so that toFixed of a square of
     * 32768 or more still works.
     */
    public static int sqrt(int f) {
        // The extra 16-bit shift makes the integer root a 16.16 value: f = 0x40000 (4.0) gives
        // 0x20000 (2.0).
        long square = ((long)f & 0xffffffffL) << 16;
        long root = 0;
        // The root stays below 2^24, so (root + bit) squared always fits in a long.
        for (long bit = 1L << 24; bit > 0; bit >>= 1) {
            if ((root + bit) * (root + bit) <= square) {
                root += bit;
            }
        }
        return (int)root;
    }

    public static int sin(int angle) {
        return sines[angle & 511];
    }

    public static int cos(int angle) {
        // A quarter turn (128 units) ahead of sin; the mask wraps 400 + 128 round to 16.
        return sines[angle + 128 & 511];
    }
}
