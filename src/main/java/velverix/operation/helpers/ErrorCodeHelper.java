/*
 * Tracks the highest status code seen across calls, with every method locked so that threads can
 * share one helper.
 */
package velverix.operation.helpers;

import velverix.utility.ProcessingStatus;

/**
 * Keeps the worst status it is given.
 */
public class ErrorCodeHelper {
    private ProcessingStatus errorCode;

    public synchronized void updateErrorCode(ProcessingStatus status) {
        // Ties keep the earlier status; e.g. 200, then 404, then 207 leaves 404.
        if (errorCode == null || status.getCode() > errorCode.getCode()) {
            errorCode = status;
        }
    }

    public synchronized ProcessingStatus getErrorCode(ProcessingStatus status) {
        updateErrorCode(status);
        return errorCode;
    }
}
