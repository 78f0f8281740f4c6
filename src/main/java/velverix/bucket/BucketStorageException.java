/*
 * Checked storage failure carrying a processing status, which also serves as its message.
 */
package velverix.bucket;

import velverix.utility.ProcessingStatus;

public class BucketStorageException extends Exception {
    protected final ProcessingStatus errorCode;

    public BucketStorageException(ProcessingStatus errorCode) {
        // The message is the status's string form.
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public ProcessingStatus getErrorCode() {
        return errorCode;
    }
}
