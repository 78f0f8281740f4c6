/*
 * Record and data object backed by its own insertion-ordered map; getMap returns that live map, so
 * changes made through it change the record.
 */
package velverix.record;

import java.util.LinkedHashMap;
import java.util.Map;

import velverix.data.DataObject;

public class ModifiableRecordImpl extends LinkedHashMap<String, Object> implements ModifiableRecord, DataObject {

    public ModifiableRecordImpl() {
    }

    public ModifiableRecordImpl(Map<String, ?> map) {
        super(map);
    }

    /**
     * Copies the other record's map, so fields added or removed later on either one do not touch
     * the other.
     */
    public ModifiableRecordImpl(Record record) {
        this(record.getMap());
    }

    @Override
    public Map<String, Object> getMap() {
        return this;
    }

    @Override
    public void setField(String name, Object value) {
        put(name, value);
    }

    @Override
    public void removeField(String name) {
        remove(name);
    }
}
