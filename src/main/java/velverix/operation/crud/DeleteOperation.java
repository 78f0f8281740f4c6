/*
 * Delete operation whose Helper uses OBJECT_DELETED as its success status and OBJECT_NOT_FOUND as
 * its failure status.
 */
package velverix.operation.crud;

import velverix.operation.crud.answer.DeleteAnswer;

public interface DeleteOperation extends ModifyingOperation {

    class Helper extends CRUDOperation.Helper<DeleteOperation, DeleteAnswer> {

        public Helper(DeleteOperation operation) {
            super(operation, DeleteAnswer.class, DeleteAnswer.OBJECT_DELETED, DeleteAnswer.OBJECT_NOT_FOUND);
        }
    }
}
