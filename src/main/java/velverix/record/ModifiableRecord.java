/*
 * Record whose fields can be set or removed by name.
 */
package velverix.record;

public interface ModifiableRecord extends Record {

    void setField(String name, Object value);

    void removeField(String name);
}
