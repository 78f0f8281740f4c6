/*
 * Base of every answer, holding a processing status that stays OPERATION_OK until a subclass
 * replaces it; success is read from that status.
 */
package velverix.operation.answer;

import velverix.utility.ProcessingStatus;

public abstract class AbstractAnswer {
    public static final ProcessingStatus OPERATION_OK = new ProcessingStatus(200, "operation ok");

    protected ProcessingStatus status = OPERATION_OK;

    public ProcessingStatus getStatus() {
        return status;
    }

    public boolean wasSuccessful() {
        return status.isSuccess();
    }
}
