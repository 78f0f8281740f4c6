package velverix.distance.impl;

import velverix.distance.DistanceFunc;

/**
 * Number of differing bits of two sketches of equal length.
 */
public class HammingDistanceLongs implements DistanceFunc<long[]> {

    @Override
    public float getDistance(long[] o1, long[] o2, float threshold) {
        int distance = 0;
        // The threshold is not used, and o2 must be at least as long as o1. For example, 0b1010
        // and 0b0110 differ in 2 bits.
        for (int i = 0; i < o1.length; i++) {
            distance += Long.bitCount(o1[i] ^ o2[i]);
        }
        return distance;
    }
}
