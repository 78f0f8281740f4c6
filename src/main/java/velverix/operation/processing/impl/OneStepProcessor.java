/*
 * Processor that does all its work in one step: processStep calls process once and reports that no
 * step is left, while finish is left to subclasses.
 */
package velverix.operation.processing.impl;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationProcessor;

public abstract class OneStepProcessor<O extends AbstractOperation, A extends AbstractAnswer> implements OperationProcessor<O, A> {
    protected final O operation;

    public OneStepProcessor(O operation) {
        this.operation = operation;
    }

    protected abstract void process() throws Exception;

    @Override
    public boolean processStep() throws Exception {
        process();
        // Returning false ends the step loop in ProcessorConfiguration.run after this single step.
        return false;
    }
}
