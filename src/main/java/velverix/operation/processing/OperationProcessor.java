package velverix.operation.processing;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * Processes one operation in steps and then gives its answer.
 */
public interface OperationProcessor<O extends AbstractOperation, A extends AbstractAnswer> {

    /**
     * @return whether another step is left
     */
    boolean processStep() throws Exception;

    /**
     * Called once no step is left, whether steps ran in sequence or on an executor.
     */
    A finish();
}
