/*
 * Checked failure of an algorithm evaluating an operation.
 */
package velverix.algorithm;

public class AlgorithmMethodException extends Exception {

    public AlgorithmMethodException(String message, Throwable cause) {
        super(message, cause);
    }
}
