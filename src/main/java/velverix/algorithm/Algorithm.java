/*
 * Base evaluator that dispatches each operation to the most recently registered processor
 * configuration accepting it. The evaluator then passes the operation and answer to every
 * configured executor. Executors are loaded once, on the first evaluation, from the numbered
 * configuration properties. Processing failures, and processor-less operations, are reported as
 * AlgorithmMethodException carrying the algorithm's name.
 */
package velverix.algorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationEvaluator;
import velverix.operation.processing.OperationProcessor;
import velverix.operation.processing.ProcessorConfiguration;
import velverix.utility.ExtendedProperties;

/**
 * Evaluates an operation by the latest registered configuration that gives a processor for it.
 * Configuration "executors.1", "executors.2", ... names classes that each evaluation passes through.
 */
public class Algorithm implements OperationEvaluator {
    protected final String name;
    protected final ExtendedProperties configuration;
    /**
     * Holds configurations newest first; evaluate walks it in that order.
     */
    protected final ProcessorHandler handler = new ProcessorHandler();
    /**
     * Daemon threads, so work pending in this pool does not keep the JVM running.
     */
    protected final ExecutorService threadPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    protected final List<BiConsumer<AbstractOperation, AbstractAnswer>> executors = new ArrayList<>();
    /**
     * Guarded by the handler's lock in evaluate.
     */
    private boolean registered;

    public Algorithm(String name, ExtendedProperties configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    /**
     * Called on the first evaluation, when the fields of subclasses are set.
     */
    @SuppressWarnings("unchecked")
    protected void registerProcessors() {
        // Numbers are read from 1 upward and stop at the first gap: with executors.1 and
        // executors.3 set, only executors.1 is loaded.
        for (int i = 1; configuration.getProperty("executors." + i) != null; i++) {
            try {
                // Each class needs a public no-argument constructor.
                executors.add((BiConsumer<AbstractOperation, AbstractAnswer>) Class.forName(configuration.getProperty("executors." + i))
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    public AbstractAnswer evaluate(AbstractOperation operation) throws AlgorithmMethodException {
        // registered is set before loading, so the loading runs at most once even if it throws.
        synchronized (handler) {
            if (!registered) {
                registered = true;
                registerProcessors();
            }
        }
        // Iteration runs over a snapshot of the list, so a configuration registered meanwhile is
        // seen only by later evaluations.
        for (ProcessorConfiguration<?, ?> processorConfiguration : handler) {
            OperationProcessor<?, ?> processor = processorConfiguration.getProcessor(operation);
            if (processor != null) {
                try {
                    AbstractAnswer answer = processorConfiguration.execute(processor);
                    // Executors run inside the try, so an executor that throws is also reported as
                    // a failure to process.
                    executors.forEach(executor -> executor.accept(operation, answer));
                    return answer;
                } catch (Exception e) {
                    throw new AlgorithmMethodException(name + " failed to process " + operation.getInnerType(), e);
                }
            }
        }
        // Reached when every configuration returned null for the operation, or when none is
        // registered.
        throw new AlgorithmMethodException(name + " has no processor for " + operation.getInnerType(), null);
    }

    public static class ProcessorHandler extends CopyOnWriteArrayList<ProcessorConfiguration<?, ?>> {

        public void register(ProcessorConfiguration<?, ?> processorConfiguration) {
            // Inserting at index 0 makes the newest registration win over older ones for the same
            // operations.
            add(0, processorConfiguration);
        }
    }
}
