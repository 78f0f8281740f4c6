/*
 * Builds a copy of an object holding only the fields named by the operation's fields_to_return
 * parameter, or only the ID field when that parameter is absent.
 */
package velverix.operation;

import velverix.data.DataObject;
import velverix.record.ModifiableRecordImpl;
import velverix.utility.proxy.annotations.Get;

public interface ReturnDataOperation extends AbstractOperation {
    String[] DEFAULT_LIST = {DataObject.ID_FIELD};

    @Get(field = "fields_to_return")
    String[] fieldsToReturn(String[] defaultVal);
    default String[] fieldsToReturn() {return fieldsToReturn(DEFAULT_LIST);}

    /**
     * Copy of the object holding only the fields to return.
     */
    default DataObject returnData(DataObject object) {
        ModifiableRecordImpl data = new ModifiableRecordImpl();
        for (String field : fieldsToReturn()) {
            // Fields missing from the object are skipped, not set to null, so the copy can hold
            // fewer fields than were asked for.
            if (object.containsField(field)) {
                data.setField(field, object.getMap().get(field));
            }
        }
        return data;
    }
}
