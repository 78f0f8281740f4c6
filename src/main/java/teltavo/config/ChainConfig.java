/*
 * Configures a chain of items for one operation class and creates a fresh chain processor for each
 * operation. The manager is handed to every item so that each can reach its named algorithm.
 */
package teltavo.config;

import java.util.List;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationProcessor;

import teltavo.TeltaVoManager;
import teltavo.processor.ChainProcessor;
import teltavo.processor.ChainProcessorAsync;

/**
 * Runs the items in order, or all at once when asynchronous.
 */
public class ChainConfig<O extends AbstractOperation> extends ProcessorConfig<O, AbstractAnswer> {
    protected final List<ChainItem<O>> items;
    /**
     * Chooses between the sequential and the asynchronous chain processor.
     */
    protected final boolean async;

    public ChainConfig(Class<O> operationClass, boolean async, List<ChainItem<O>> items) {
        super(operationClass);
        this.async = async;
        this.items = items;
    }

    @Override
    public void setManager(TeltaVoManager manager) {
        // Only the items receive the manager; the config itself keeps no reference to it.
        items.forEach(item -> item.setManager(manager));
    }

    @Override
    public OperationProcessor<O, AbstractAnswer> getProcessor(O operation) {
        // A new processor per operation keeps the per-run state, such as the current item index,
        // separate between operations.
        return async ? new ChainProcessorAsync<>(operation, items) : new ChainProcessor<>(operation, items);
    }
}
