package teltavo.transformer.impl;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

import teltavo.transformer.OperationTransformerChain;

/**
 * Base of the transformers that give the operation, as an {@code actualOpClass}, a candidate ID queue;
 * the answer is handed back as it is.
 */
public abstract class AddCandidateIDQueueTransformer<O extends AbstractOperation> implements OperationTransformerChain<O, O, AbstractAnswer> {
    /**
     * The operation class that the transformed operation is built as.
     */
    protected final Class<O> actualOpClass;

    public AddCandidateIDQueueTransformer(Class<O> actualOpClass) {
        this.actualOpClass = actualOpClass;
    }

    @Override
    public O updateOrigOperation(O origOperation, O processedOperation, AbstractAnswer returnedAnswer) {
        // The original operation is passed on unchanged.
        return origOperation;
    }

    @Override
    public AbstractAnswer updateAnswer(O origOperation, O processedOperation, AbstractAnswer returnedAnswer) {
        // The answer of the algorithm becomes the chain item's answer as it is.
        return returnedAnswer;
    }
}
