/*
 * Insert operation whose Helper uses OBJECT_INSERTED (201) as its success status and
 * OBJECT_DUPLICATE (409) as its failure status.
 */
package velverix.operation.crud;

import velverix.operation.crud.answer.InsertAnswer;

public interface InsertOperation extends ModifyingOperation {

    class Helper extends CRUDOperation.Helper<InsertOperation, InsertAnswer> {

        public Helper(InsertOperation operation) {
            super(operation, InsertAnswer.class, InsertAnswer.OBJECT_INSERTED, InsertAnswer.OBJECT_DUPLICATE);
        }
    }
}
