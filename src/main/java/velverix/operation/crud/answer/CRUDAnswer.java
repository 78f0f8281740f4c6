/*
 * Base answer of the CRUD operations, adding found (200) and not-found (404) statuses to those for
 * processed objects.
 */
package velverix.operation.crud.answer;

import velverix.operation.answer.ProcessObjectsAnswer;
import velverix.utility.ProcessingStatus;

public class CRUDAnswer extends ProcessObjectsAnswer {
    public static final ProcessingStatus OBJECT_FOUND = new ProcessingStatus(200, "object found");
    public static final ProcessingStatus OBJECT_NOT_FOUND = new ProcessingStatus(404, "object not found");
}
