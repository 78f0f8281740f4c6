package velverix.data;

import velverix.record.ModifiableRecordImpl;
import velverix.record.Record;

public interface DataObject extends Record {
    /**
     * The field under which every object keeps its ID.
     */
    String ID_FIELD = "_id";

    default String getID() {
        return getField(ID_FIELD, String.class);
    }

    /**
     * Returns a copy of the object with the field set; the given object is left as it is.
     */
    static DataObject addField(DataObject object, String name, Object value) {
        // The copy is what gets the field.
        ModifiableRecordImpl copy = new ModifiableRecordImpl(object);
        copy.setField(name, value);
        return copy;
    }
}
