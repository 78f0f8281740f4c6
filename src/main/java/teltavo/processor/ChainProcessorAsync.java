package teltavo.processor;

import java.util.List;
import java.util.concurrent.Callable;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.helpers.AnswerProvider;
import velverix.operation.processing.AsyncOperationProcessor;
import velverix.operation.processing.OperationProcessor;

import teltavo.config.ChainItem;

/**
 * Asynchronous processor that simply uses the processor items specified in a list.
 * The behavior is similar as {@link ChainProcessor} with few differences:
 * <ul>
 * <li>Synchronously issued results from defined processors are ignored</li>
 * <li>Only the latest result issued from the final processor is provided as the result</li>
 * </ul>
 * 
 * @param <O> the class of operation that this processor can process
 * @param <A> the class of the answer which this processor provides
 */
public class ChainProcessorAsync<O extends AbstractOperation, A extends AbstractAnswer>
        extends ChainProcessor<O, A> implements AsyncOperationProcessor<O, A> {

    public ChainProcessorAsync(O operation, List<ChainItem<O>> chainItems) {
        super(operation, chainItems);
    }

    public ChainProcessorAsync(O operation, List<ChainItem<O>> chainItems, AnswerProvider<A> answerProvider) {
        super(operation, chainItems, answerProvider);
    }

    @Override
    public Callable<Void> processStepAsynchronously() throws InterruptedException {
        // Returning null tells the caller that every chain item has already been handed out, so no
        // further step exists.
        if (nextExecutorIndex >= items.size()) {
            return null;
        } else {
            // The item is captured by the lambda, so it has to be held in an effectively final variable
            final ChainItem<O> chainItem = items.get(nextExecutorIndex);
            // The index advances when the task is created, not when it runs, so each item is
            // handed out exactly once even while earlier tasks are still running.
            nextExecutorIndex++;
            return () -> {
                super.processItem(chainItem);
                return null;
            };
        }
    }

    /**
     * Synchronized because item tasks may finish concurrently; only answers from final items are
     * kept, and a later one overwrites an earlier one.
     */
    @Override
    protected synchronized boolean updateAfterStep(ChainItem<O> chainItem, OperationProcessor<? super O, ?> operationProcessor,
            AbstractAnswer answer) {
        if (chainItem.isFinal() && answer != null) {
            if (answerProvider == null) {
                finalAnswer = answer;
            } else {
                answerProvider.updateAnswer(answer);
            }
        }
        // Always true, so the chain keeps going whatever the item returned.
        return true;
    }

}
