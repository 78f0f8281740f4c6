/*
 * Answer carrying one object count, fixed at construction; its status stays OPERATION_OK.
 */
package velverix.operation.info.answer;

import velverix.operation.answer.AbstractAnswer;

public class ObjectCountAnswer extends AbstractAnswer {
    protected final long count;

    public ObjectCountAnswer(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
