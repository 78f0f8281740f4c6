package teltavo.transformer;

import velverix.operation.AbstractOperation;

/**
 * Simple interface that allows to transform operation to one of another type
 * @param <O> source class
 * @param <T> destination class
 */
public interface OperationTransformer<O extends AbstractOperation, T extends AbstractOperation> {

    /**
     * Take the supplied operation and return an equivalent {@code T}
     *
     * @param origOperation
     * @return new operation equivalent to the original one
     */
    public T transformOperation(O origOperation);

}
