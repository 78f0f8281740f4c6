/*
 * A kNN query, combining a query object, k and from, and the fields to return for each result.
 */
package velverix.operation.search;

import velverix.operation.ReturnDataOperation;
import velverix.operation.params.KNN;

public interface KNNOperation extends QueryObjectOperation, KNN, ReturnDataOperation {
}
