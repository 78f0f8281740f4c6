/*
 * Unchecked failure of a distance computation.
 */
package velverix.distance;

public class DistanceException extends RuntimeException {

    public DistanceException(String message) {
        super(message);
    }
}
