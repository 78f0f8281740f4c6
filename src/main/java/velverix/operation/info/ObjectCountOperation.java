/*
 * Count operation whose Helper sums the object counts reported to it and wraps the total in an
 * answer; e.g. reports of 3 and 5 give 8.
 */
package velverix.operation.info;

import velverix.operation.AbstractOperation;
import velverix.operation.info.answer.ObjectCountAnswer;

public interface ObjectCountOperation extends AbstractOperation {

    class Helper {
        private long count;

        public synchronized void addToAnswer(long objectCount) {
            count += objectCount;
        }

        public synchronized ObjectCountAnswer getAnswer() {
            return new ObjectCountAnswer(count);
        }
    }
}
