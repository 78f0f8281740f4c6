/*
 * List of data objects filled by draining an iterator when constructed.
 */
package velverix.data.util;

import java.util.ArrayList;
import java.util.Iterator;

import velverix.data.DataObject;

public class DataObjectList extends ArrayList<DataObject> {

    public DataObjectList(Iterator<DataObject> objects) {
        // Consumes the iterator fully; the iterator is exhausted afterwards.
        objects.forEachRemaining(this::add);
    }
}
