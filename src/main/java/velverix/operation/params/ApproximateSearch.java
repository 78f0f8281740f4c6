package velverix.operation.params;

import velverix.operation.AbstractOperation;

/**
 * Marks a search whose answer may be approximate.
 */
public interface ApproximateSearch extends AbstractOperation {
}
