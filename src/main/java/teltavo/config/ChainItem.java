/*
 * Makes, for each operation, a one-step processor that evaluates the operation on a named
 * algorithm. When a transformer is set, the operation is transformed before the evaluation and the
 * answer is rebuilt from the original and transformed operations afterwards. The chain processor
 * reads isFinal to decide whether this step's answer ends the chain.
 */
package teltavo.config;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationProcessor;
import velverix.operation.processing.impl.OneStepProcessor;

import teltavo.transformer.OperationTransformerChain;

/**
 * A chain step: evaluates the operation on the named algorithm, through the transformer if one is given.
 */
public class ChainItem<O extends AbstractOperation> extends OnAlgorithmConfig<O, AbstractAnswer> {
    /**
     * May be null, in which case the operation goes to the algorithm untouched.
     */
    protected final OperationTransformerChain transformer;
    protected final boolean isFinal;

    public ChainItem(String algorithmName, Class<O> oClass, OperationTransformerChain transformer, boolean isFinal) {
        super(algorithmName, oClass);
        this.transformer = transformer;
        this.isFinal = isFinal;
    }

    /**
     * A non-null answer of a final item ends the chain.
     */
    public boolean isFinal() {
        return isFinal;
    }

    @Override
    @SuppressWarnings("unchecked")
    public OperationProcessor<O, AbstractAnswer> getProcessor(O operation) {
        return new OneStepProcessor<O, AbstractAnswer>(operation) {
            private AbstractAnswer answer;

            @Override
            protected void process() throws Exception {
                // Without a transformer, the algorithm's answer, null included, is the step's
                // answer.
                if (transformer == null) {
                    answer = getAlgorithm(algorithmName).evaluate(operation);
                    return;
                }
                AbstractOperation processed = transformer.transformOperation(operation);
                AbstractAnswer returned = getAlgorithm(algorithmName).evaluate(processed);
                // updateAnswer runs before updateOrigOperation, so both see the same transformed
                // operation and returned answer. The value returned by updateOrigOperation is not
                // used here.
                answer = transformer.updateAnswer(operation, processed, returned);
                transformer.updateOrigOperation(operation, processed, returned);
            }

            @Override
            public AbstractAnswer finish() {
                // Null when the algorithm or the transformer gave null, which the chain treats as
                // going on to the next item.
                return answer;
            }
        };
    }
}
