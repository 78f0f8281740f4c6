/*
 * Get-objects operation whose Helper uses OBJECT_FOUND as its success status and OBJECT_NOT_FOUND
 * as its failure status.
 */
package velverix.operation.crud;

import velverix.operation.crud.answer.GetObjectsAnswer;

public interface GetObjectsOperation extends CRUDOperation {

    class Helper extends CRUDOperation.Helper<GetObjectsOperation, GetObjectsAnswer> {

        public Helper(GetObjectsOperation operation) {
            super(operation, GetObjectsAnswer.class, GetObjectsAnswer.OBJECT_FOUND, GetObjectsAnswer.OBJECT_NOT_FOUND);
        }
    }
}
