/*
 * Executor that logs at INFO each evaluated operation with the status of its answer, or null when
 * there is no answer. Operations built by OperationBuilder print as their inner type followed by
 * their params as JSON.
 */
package velverix.algorithm.executor;

import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * Logs each evaluated operation and the status of its answer.
 */
public class OperationLogger implements BiConsumer<AbstractOperation, AbstractAnswer> {

    @Override
    public void accept(AbstractOperation operation, AbstractAnswer answer) {
        // The logger is looked up on each call; the {0} and {1} placeholders are filled from the
        // array.
        Logger.getLogger(OperationLogger.class.getName()).log(Level.INFO, "{0}: {1}",
                new Object[]{operation, answer == null ? null : answer.getStatus()});
    }
}
