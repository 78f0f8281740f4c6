/*
 * Gives the manager, for each annotate operation, a processor that runs it against the algorithm
 * configured by name.
 */
package teltavo.config;

import velverix.operation.AnnotateOperation;
import velverix.operation.answer.ProcessObjectsAnswer;
import velverix.operation.processing.OperationProcessor;

/**
 * Annotates objects by the kNN answers of the named algorithm.
 */
public class AnnotateConfig extends OnAlgorithmConfig<AnnotateOperation, ProcessObjectsAnswer> {

    public AnnotateConfig(String algorithmName) {
        super(algorithmName, AnnotateOperation.class);
    }

    @Override
    public OperationProcessor<AnnotateOperation, ProcessObjectsAnswer> getProcessor(AnnotateOperation operation) {
        // The algorithm is looked up on each call, so a processor uses whatever is registered
        // under that name when the operation arrives.
        return new AnnotateOperation.Processor(operation, getAlgorithm(algorithmName));
    }
}
