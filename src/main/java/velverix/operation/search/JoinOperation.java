package velverix.operation.search;

import velverix.operation.AbstractOperation;
import velverix.utility.proxy.annotations.Get;

/**
 * Finds the pairs of objects within a distance threshold.
 */
public interface JoinOperation extends AbstractOperation {

    /**
     * Pairs at exactly this distance are included.
     */
    @Get(field = "distance_threshold")
    float getDistanceThreshold();
}
