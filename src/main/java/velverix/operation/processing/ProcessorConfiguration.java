package velverix.operation.processing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Function;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * Makes the processor for the operations of one class and tells how it is run.
 */
public class ProcessorConfiguration<O extends AbstractOperation, A extends AbstractAnswer> {
    protected final Class<O> operationClass;
    protected Function<O, ? extends OperationProcessor<?, ?>> processorFactory;
    protected ExecutorService executor;

    protected ProcessorConfiguration(Class<O> operationClass) {
        this.operationClass = operationClass;
    }

    public static <O extends AbstractOperation, A extends AbstractAnswer> ProcessorConfiguration<O, A> create(Class<O> operationClass, Class<A> answerClass) {
        return new ProcessorConfiguration<>(operationClass);
    }

    public ProcessorConfiguration<O, A> withProcessor(Function<O, ? extends OperationProcessor<?, ?>> processorFactory) {
        this.processorFactory = processorFactory;
        return this;
    }

    public ProcessorConfiguration<O, A> executeSequential() {
        // A null executor makes run perform the steps on the caller's thread.
        executor = null;
        return this;
    }

    public ProcessorConfiguration<O, A> executeParallel(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Returns this same object; the setters above have already applied their changes.
     */
    public ProcessorConfiguration<O, A> build() {
        return this;
    }

    /**
     * @return the processor for the operation, or null when this configuration does not process it
     */
    public OperationProcessor<?, ?> getProcessor(AbstractOperation operation) {
        // isInstance also matches subtypes. E.g. a configuration for ReturnDataOperation also
        // takes a DeleteOperation.
        return operationClass.isInstance(operation) ? processorFactory.apply(operationClass.cast(operation)) : null;
    }

    public AbstractAnswer execute(OperationProcessor<?, ?> processor) throws Exception {
        return run(processor, executor);
    }

    /**
     * Runs the processor's steps; with an executor, the steps of an asynchronous processor run on it
     * and are awaited.
     */
    public static AbstractAnswer run(OperationProcessor<?, ?> processor, ExecutorService executor) throws Exception {
        // A processor that is not asynchronous runs its steps in sequence even when an executor is
        // set.
        if (executor != null && processor instanceof AsyncOperationProcessor) {
            List<Future<Void>> steps = new ArrayList<>();
            Callable<Void> step;
            // All steps are submitted before any is awaited, so they may run concurrently.
            while ((step = ((AsyncOperationProcessor<?, ?>) processor).processStepAsynchronously()) != null) {
                steps.add(executor.submit(step));
            }
            for (Future<Void> future : steps) {
                // A failed step throws ExecutionException here, and then finish is not called.
                future.get();
            }
        } else {
            while (processor.processStep()) {
                // the step is done by the loop's condition
            }
        }
        // Reached only after every step has completed, so the answer sees all their results.
        return processor.finish();
    }
}
