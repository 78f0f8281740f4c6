/*
 * Answer of an insert, where 201 marks an inserted object and 409, a failure, marks a duplicate.
 */
package velverix.operation.crud.answer;

import velverix.utility.ProcessingStatus;

public class InsertAnswer extends CRUDAnswer {
    public static final ProcessingStatus OBJECT_INSERTED = new ProcessingStatus(201, "object inserted");
    public static final ProcessingStatus OBJECT_DUPLICATE = new ProcessingStatus(409, "object duplicate");
}
