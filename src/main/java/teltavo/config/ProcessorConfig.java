/*
 * Base of the configs that a manager registers. Each config names its operation class, receives
 * the manager once when it is added, and creates a processor per operation.
 */
package teltavo.config;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationProcessor;

import teltavo.TeltaVoManager;

/**
 * Makes the manager's processor for the operations of one class.
 */
public abstract class ProcessorConfig<O extends AbstractOperation, A extends AbstractAnswer> {
    /**
     * The manager registers the config for exactly this class.
     */
    public final Class<O> operationClass;

    public ProcessorConfig(Class<O> operationClass) {
        this.operationClass = operationClass;
    }

    /**
     * Called by the manager when the config is added, before any processor is requested.
     */
    public abstract void setManager(TeltaVoManager manager);

    public abstract OperationProcessor<O, A> getProcessor(O operation);
}
