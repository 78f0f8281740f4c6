package velverix.operation.processing;

import java.util.concurrent.Callable;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * Callers ask for steps until null and await them all before calling finish.
 */
public interface AsyncOperationProcessor<O extends AbstractOperation, A extends AbstractAnswer> extends OperationProcessor<O, A> {

    /**
     * @return the next step to run, or null when no step is left
     */
    Callable<Void> processStepAsynchronously() throws InterruptedException;
}
