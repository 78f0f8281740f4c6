/*
 * Answer that lists objects with its status; setAnswer replaces both at once.
 */
package velverix.operation.answer;

import velverix.data.DataObject;
import velverix.utility.ProcessingStatus;

/**
 * Answer listing objects.
 */
public class ListingAnswer extends AbstractAnswer {
    /**
     * Starts as an empty array, not null, so an answer that is never set lists no objects.
     */
    protected DataObject[] answerObjects = new DataObject[0];

    public DataObject[] getAnswerObjects() {
        return answerObjects;
    }

    public void setAnswer(ProcessingStatus status, DataObject[] answerObjects) {
        this.status = status;
        this.answerObjects = answerObjects;
    }
}
