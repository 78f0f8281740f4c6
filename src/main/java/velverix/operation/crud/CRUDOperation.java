/*
 * Operations that both process objects and trim each result to its fields to return. The Helper
 * adapts the generic processing helper, giving it one success status and one failure status, plus
 * SOME_OBJECTS_PROCESSED for mixed results.
 */
package velverix.operation.crud;

import velverix.data.DataObject;
import velverix.operation.ProcessObjectsOperation;
import velverix.operation.ReturnDataOperation;
import velverix.operation.crud.answer.CRUDAnswer;
import velverix.utility.ProcessingStatus;

public interface CRUDOperation extends ProcessObjectsOperation, ReturnDataOperation {

    /**
     * Lists the processed objects with only the fields to return.
     */
    class Helper<O extends CRUDOperation, A extends CRUDAnswer> extends ProcessObjectsOperation.Helper<O, A> {

        public Helper(O operation, Class<A> answerClass, ProcessingStatus ok, ProcessingStatus error) {
            super(operation, answerClass, CRUDAnswer.SOME_OBJECTS_PROCESSED, new ProcessingStatus[]{ok}, new ProcessingStatus[]{error});
        }

        @Override
        public void objectProcessed(DataObject object, ProcessingStatus status) {
            // Each object is reduced by returnData before the generic helper records it, so
            // answers list only the requested fields, by default just the ID.
            super.objectProcessed(operation.returnData(object), status);
        }
    }
}
