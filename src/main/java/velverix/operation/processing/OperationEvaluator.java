/*
 * Evaluates any operation into an answer, with failures raised as AlgorithmMethodException.
 */
package velverix.operation.processing;

import velverix.algorithm.AlgorithmMethodException;
import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

public interface OperationEvaluator {

    AbstractAnswer evaluate(AbstractOperation operation) throws AlgorithmMethodException;
}
