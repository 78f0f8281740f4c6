package teltavo.transformer;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * A transformer that rewrites the operation before the chain runs and, once it has run, maps the
 * result back onto the original operation and its answer.
 */
public interface OperationTransformerChain<O extends AbstractOperation, T extends AbstractOperation, A extends AbstractAnswer> extends
        OperationTransformer<O, T> {

    /**
     * Update the original operation based on the output values of the processed and resulting answer
     *
     * @param origOperation operation that was sent to the transformer and the input of the chain
     * @param processedOperation operation that was made from original operation which has been processed furthermore
     * @param returnedAnswer the final answer that this transformer had to process and will be updated based on that
     * @return original operation updated with values from input and output operations
     */
    public O updateOrigOperation(O origOperation, T processedOperation, AbstractAnswer returnedAnswer);

    /**
     * Update the final answer based on the values acquired from original and processed operations
     *
     * @param origOperation operation that was sent to the transformer and the input of the chain
     * @param processedOperation operation that was made from original operation which has been processed furthermore
     * @param returnedAnswer the final answer given to this transformer that should be processed furthermore
     * @return updated final answer
     */
    public A updateAnswer(O origOperation, T processedOperation, AbstractAnswer returnedAnswer);

}
