/*
 * Computes the Euclidean distance between two sparse vectors stored as maps holding a length, a
 * bit vector marking zero components and a packed array of the nonzero values in component order.
 * It walks both bit vectors in step and consumes a nonzero value only where a component's bit is
 * clear.
 */
package velverix.distance;

import java.util.Map;

public class L2DistanceSparseCNN implements DistanceFunc<Map> {

    public static final String ZEROBITS_FIELD = "_bitvector";
    public static final String NONZEROS_FIELD = "_nonzerovalues";
    public static final String LENGTH_FIELD = "_length";

    public static final int BIT_COMPONENT_SIZE = 32;

    @Override
    public float getDistance(Map o1, Map o2, float threshold) {
        int dataLength = (int) o1.get(LENGTH_FIELD);
        if (dataLength != (int) o2.get(LENGTH_FIELD))
            throw new DistanceException("sparse CNN vectors have different lenghts: " + dataLength + " and " + o2.get(LENGTH_FIELD));

        int[] zeroBits = (int[]) o1.get(ZEROBITS_FIELD);
        float[] nonZeros = (float[]) o1.get(NONZEROS_FIELD);
        int[] zeroBits2 = (int[]) o2.get(ZEROBITS_FIELD);
        float[] nonZeros2 = (float[]) o2.get(NONZEROS_FIELD);
        float powSum = 0;
        int nonZeroIndex = 0;
        int nonZeroIndex2 = 0;

        // Each int word covers 32 components, least significant bit first; words past the end of a
        // bit vector count as all nonzero.
        for (int i = 0, zeroWordIndex = 0; i < dataLength; zeroWordIndex++) {
            int currentZerosWord =  (zeroWordIndex >= zeroBits.length) ? 0 : zeroBits[zeroWordIndex];
            int currentZerosWord2 = (zeroWordIndex >= zeroBits2.length) ? 0 : zeroBits2[zeroWordIndex];

            int j = BIT_COMPONENT_SIZE, currentMask = 1;
            while(j-- > 0 && i < dataLength) {
                // Example for three components with words 0b101 and 0b001: component 0 is zero in
                // both and adds nothing, component 1 adds (nonZeros[0] - nonZeros2[0])², and
                // component 2 adds nonZeros2[1]².
                if((currentZerosWord & currentMask) == 0) {

                    float dif;

                    if ((currentZerosWord2 & currentMask) == 0)
                        dif = nonZeros[nonZeroIndex++] - nonZeros2[nonZeroIndex2++];
                    else
                        dif = nonZeros[nonZeroIndex++];

                    powSum += dif * dif;
                } else if((currentZerosWord2 & currentMask)==0) {
                    float dif = nonZeros2[nonZeroIndex2++];
                    powSum += dif * dif;
                }
                currentMask <<= 1;
                i++;
            }
        }

        return (float) Math.sqrt(powSum);
    }

    public Class<Map> getObjectClass() {
        return Map.class;
    }
}
