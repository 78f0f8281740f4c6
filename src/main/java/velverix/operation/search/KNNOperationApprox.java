/*
 * kNN query whose answer may be approximate, adding the ApproximateSearch marker to KNNOperation.
 */
package velverix.operation.search;

import velverix.operation.params.ApproximateSearch;

public interface KNNOperationApprox extends KNNOperation, ApproximateSearch {
}
