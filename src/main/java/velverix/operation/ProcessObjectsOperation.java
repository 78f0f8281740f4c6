/*
 * Operations that carry an array of data objects under "records". The Helper collects the objects
 * processed for such an operation, possibly from several threads. It counts successes and failures
 * and turns them into a listing answer whose status follows from those counts.
 */
package velverix.operation;

import java.util.ArrayList;
import java.util.List;

import velverix.data.DataObject;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.answer.ListingAnswer;
import velverix.operation.helpers.ErrorCodeHelper;
import velverix.utility.ProcessingStatus;
import velverix.utility.proxy.annotations.Get;

/**
 * Operation that processes each of the objects it carries.
 */
public interface ProcessObjectsOperation extends AbstractOperation {

    @Get(field = "records")
    DataObject[] getObjects();

    default int getObjectCount() {
        return getObjects().length;
    }

    /**
     * Collects the processed objects; the answer's status is ok[0] when every object was processed
     * successfully, error[0] when none was, and partial otherwise, unless a worse status was given
     * to the errorCodeHelper.
     */
    class Helper<O extends ProcessObjectsOperation, A extends ListingAnswer> {
        protected final O operation;
        public final ErrorCodeHelper errorCodeHelper = new ErrorCodeHelper();
        protected final Class<A> answerClass;
        protected final ProcessingStatus partial;
        protected final ProcessingStatus[] ok;
        protected final ProcessingStatus[] error;
        protected final List<DataObject> objects = new ArrayList<>();
        /**
         * Counts successes among processed objects; failures and skips go to errorCount.
         */
        protected int okCount;
        protected int errorCount;

        public Helper(O operation, Class<A> answerClass, ProcessingStatus partial, ProcessingStatus[] ok, ProcessingStatus[] error) {
            this.operation = operation;
            this.answerClass = answerClass;
            this.partial = partial;
            this.ok = ok;
            this.error = error;
        }

        /**
         * Every processed object is listed in the answer, whatever its status.
         */
        public synchronized void objectProcessed(DataObject object, ProcessingStatus status) {
            objects.add(object);
            if (status.isSuccess()) {
                okCount++;
            } else {
                errorCount++;
            }
        }

        /**
         * A skipped object counts as an error but is not listed, and the given answer is not used.
         */
        public synchronized void skipObject(DataObject object, AbstractAnswer answer) {
            errorCount++;
        }

        public synchronized A getAnswer() {
            try {
                // The answer class needs a no-argument constructor; a reflective failure becomes
                // IllegalStateException.
                A answer = answerClass.getDeclaredConstructor().newInstance();
                // With 3 successes and 1 skip, okCount 3 and errorCount 1 give partial. When
                // nothing was processed or skipped, errorCount is 0, so the status is ok[0].
                answer.setAnswer(errorCodeHelper.getErrorCode(errorCount == 0 ? ok[0] : okCount == 0 ? error[0] : partial),
                        objects.toArray(new DataObject[0]));
                return answer;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
