package teltavo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import velverix.algorithm.Algorithm;
import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationEvaluator;
import velverix.operation.processing.ProcessorConfiguration;
import velverix.utility.ExtendedProperties;

import teltavo.config.ProcessorConfig;

/**
 * Evaluates operations by the processors that its configs make, on the named algorithms.
 */
public class TeltaVoManager extends Algorithm {
    /**
     * The names under which configs and chain items refer to algorithms; concurrent, so algorithms
     * may be added while operations run.
     */
    protected final Map<String, OperationEvaluator> namedAlgorithms = new ConcurrentHashMap<>();

    public TeltaVoManager(String name) {
        super(name, new ExtendedProperties());
    }

    public Map<String, OperationEvaluator> getNamedAlgorithms() {
        return namedAlgorithms;
    }

    /**
     * A config added later wins over an earlier one for the same operations.
     */
    public <O extends AbstractOperation> void addProcessorConfig(ProcessorConfig<O, ?> config) {
        // The config gets the manager before it is registered, so it has the manager before any
        // processor is made.
        config.setManager(this);
        // The handler puts this at the front, so it is tried before configs added earlier. Its
        // processors run on this algorithm's thread pool.
        handler.register(ProcessorConfiguration.create(config.operationClass, AbstractAnswer.class)
                .withProcessor(config::getProcessor)
                .executeParallel(threadPool)
                .build());
    }
}
