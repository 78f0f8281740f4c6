/*
 * Answer of a delete, adding the 200 OBJECT_DELETED status.
 */
package velverix.operation.crud.answer;

import velverix.utility.ProcessingStatus;

public class DeleteAnswer extends CRUDAnswer {
    public static final ProcessingStatus OBJECT_DELETED = new ProcessingStatus(200, "object deleted");
}
