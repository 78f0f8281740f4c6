/*
 * Drives a list of chain items one step at a time, each step running one item's processor to
 * completion. It stops at the first final item that returns a non-null answer. That answer is kept
 * either in finalAnswer or in the given answer provider, and finish reads it from the same place.
 */
package teltavo.processor;

import java.util.List;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.helpers.AnswerProvider;
import velverix.operation.processing.OperationProcessor;
import velverix.operation.processing.ProcessorConfiguration;

import teltavo.config.ChainItem;

/**
 * Runs the chain items in order until a final item gives an answer.
 *
 * @param <O> the class of operation that this processor can process
 * @param <A> the class of the answer which this processor provides
 */
public class ChainProcessor<O extends AbstractOperation, A extends AbstractAnswer> implements OperationProcessor<O, A> {
    protected final O operation;
    protected final List<ChainItem<O>> items;
    protected final AnswerProvider<A> answerProvider;
    /**
     * Index of the next item to run; advanced before the item runs, so an item that throws is not
     * retried by the next step.
     */
    protected int nextExecutorIndex;
    protected AbstractAnswer finalAnswer;

    public ChainProcessor(O operation, List<ChainItem<O>> chainItems) {
        this(operation, chainItems, null);
    }

    public ChainProcessor(O operation, List<ChainItem<O>> chainItems, AnswerProvider<A> answerProvider) {
        this.operation = operation;
        this.items = chainItems;
        this.answerProvider = answerProvider;
    }

    @Override
    public boolean processStep() throws Exception {
        // Returns false once all items have run or an item ended the chain. With items [cache,
        // storage] both final: if cache answers null, step 1 returns true and storage runs in step
        // 2.
        return nextExecutorIndex < items.size() && processItem(items.get(nextExecutorIndex++));
    }

    /**
     * @return whether the chain goes on
     */
    protected boolean processItem(ChainItem<O> chainItem) throws Exception {
        OperationProcessor<O, AbstractAnswer> processor = chainItem.getProcessor(operation);
        return updateAfterStep(chainItem, processor, ProcessorConfiguration.run(processor, null));
    }

    protected boolean updateAfterStep(ChainItem<O> chainItem, OperationProcessor<? super O, ?> operationProcessor,
            AbstractAnswer answer) {
        // Answers of non-final items are discarded; only a final item with a non-null answer stops
        // the chain.
        if (!chainItem.isFinal() || answer == null) {
            return true;
        }
        if (answerProvider == null) {
            finalAnswer = answer;
        } else {
            answerProvider.updateAnswer(answer);
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public A finish() {
        // Null when no final item answered and no provider was given.
        return answerProvider == null ? (A) finalAnswer : answerProvider.getAnswer();
    }
}
