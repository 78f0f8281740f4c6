package velverix.distance;

public interface DistanceFunc<T> {

    /**
     * The threshold lets a function stop early once the distance is known to exceed it.
     */
    float getDistance(T o1, T o2, float threshold);

    /**
     * An infinite threshold, so the function never stops early.
     */
    default float getDistance(T o1, T o2) {
        return getDistance(o1, o2, Float.POSITIVE_INFINITY);
    }
}
