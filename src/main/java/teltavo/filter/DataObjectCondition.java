/*
 * Selects data objects whose field map holds every field of the filter with an equal value.
 */
package teltavo.filter;

import java.util.Objects;

import velverix.data.DataObject;
import velverix.record.Record;

/**
 * Matches the objects whose fields equal every field of the filter record.
 */
public class DataObjectCondition implements SelectionCondition<DataObject> {
    protected final Record filter;

    public DataObjectCondition(Record filter) {
        this.filter = filter;
    }

    public static DataObjectCondition valueOf(Record filter) {
        return new DataObjectCondition(filter);
    }

    @Override
    public boolean matches(DataObject object) {
        // An empty filter matches every object. A filter field with a null value matches both a
        // null and a missing field. For example, {type: "x"} matches {_id: "a", type: "x"} but not
        // {type: "y"}.
        return filter.getMap().entrySet().stream().allMatch(entry -> Objects.equals(entry.getValue(), object.getMap().get(entry.getKey())));
    }
}
