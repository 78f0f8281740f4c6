package velverix.operation.search;

import velverix.operation.ProcessObjectsOperation;

/**
 * Ranks the objects it carries by their distance to the query object.
 */
public interface KNNRankObjectsOperation extends KNNOperation, ProcessObjectsOperation {
}
