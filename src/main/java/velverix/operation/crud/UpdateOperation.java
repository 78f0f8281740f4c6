/*
 * Update operation whose Helper reports OBJECT_FOUND or OBJECT_NOT_FOUND and merges supplied
 * fields over a stored object.
 */
package velverix.operation.crud;

import velverix.data.DataObject;
import velverix.operation.crud.answer.UpdateAnswer;
import velverix.record.ModifiableRecordImpl;

public interface UpdateOperation extends ModifyingOperation {

    class Helper extends CRUDOperation.Helper<UpdateOperation, UpdateAnswer> {

        public Helper(UpdateOperation operation) {
            super(operation, UpdateAnswer.class, UpdateAnswer.OBJECT_FOUND, UpdateAnswer.OBJECT_NOT_FOUND);
        }

        /**
         * The original object with the supplied fields set.
         */
        public DataObject updateOneObject(DataObject original, DataObject supplied) {
            // A new record copies the original's map, so the original keeps its fields.
            ModifiableRecordImpl updated = new ModifiableRecordImpl(original);
            // Supplied fields overwrite same-named ones and no field is removed; e.g. {x: 1, y: 3}
            // updated with {x: 2} gives {x: 2, y: 3}.
            updated.putAll(supplied.getMap());
            return updated;
        }
    }
}
