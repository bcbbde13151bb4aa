/*
 * Wraps one shared Random: nextInt(5) gives 0 to 4, and a bound of 0 or less throws.
 */
package com.fendetra.element.wallpaper;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    // 0 to bound - 1
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
