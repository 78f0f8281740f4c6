/*
 * Base for processor configs tied to a named algorithm. It keeps the name given at construction.
 * setManager takes the manager's map of named evaluators, which getAlgorithm then searches by
 * name. setManager must run before getAlgorithm, and an unknown name yields null from Map.get.
 */
package teltavo.config;

import java.util.Map;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationEvaluator;

import teltavo.TeltaVoManager;

public abstract class OnAlgorithmConfig<TOperation extends AbstractOperation, TAnswer extends AbstractAnswer>
        extends ProcessorConfig<TOperation,TAnswer> {
    protected Map<String, OperationEvaluator> algorithms;
    protected final String algorithmName;

    public OnAlgorithmConfig(String algorithmName, Class<TOperation> oClass) {
        super(oClass);
        this.algorithmName = algorithmName;
    }

    @Override
    public void setManager(TeltaVoManager manager) {
        algorithms = manager.getNamedAlgorithms();
    }

    protected OperationEvaluator getAlgorithm(String algorithmName) {
        return algorithms.get(algorithmName);
    }

}
