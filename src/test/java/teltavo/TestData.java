/*
 * Fixture helpers shared by the tests: record turns alternating key/value arguments into a record,
 * and object, objects and operation build on it. storage returns a MemoryStorageAlgorithm compared
 * by X_DISTANCE and filled through its own insert operation.
 */
package teltavo;

import java.util.Arrays;

import velverix.data.DataObject;
import velverix.distance.DistanceFunc;
import velverix.operation.OperationBuilder;
import velverix.operation.answer.ListingAnswer;
import velverix.operation.crud.InsertOperation;
import velverix.record.ModifiableRecordImpl;

import teltavo.idstorage.MemoryStorageAlgorithm;

public final class TestData {
    /** Distance of the objects' "x" values. */
    public static final DistanceFunc<DataObject> X_DISTANCE = (o1, o2, threshold) -> Math.abs(o1.getField("x", Float.class) - o2.getField("x", Float.class));

    /**
     * Arguments are read in pairs, with each key cast to String; an odd count throws
     * ArrayIndexOutOfBoundsException when the last key's value is read.
     */
    public static ModifiableRecordImpl record(Object... keysAndValues) {
        ModifiableRecordImpl record = new ModifiableRecordImpl();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.setField((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /**
     * The float x is boxed to Float, the type X_DISTANCE reads back.
     */
    public static DataObject object(String id, float x) {
        return record("_id", id, "x", x);
    }

    public static <T> T operation(Class<T> operationClass, Object... keysAndValues) {
        return OperationBuilder.build(record(keysAndValues), operationClass, false);
    }

    /**
     * Each record holds only an "_id", which is enough to name an object in a request.
     */
    public static DataObject[] objects(String... ids) {
        DataObject[] objects = new DataObject[ids.length];
        for (int i = 0; i < ids.length; i++) {
            objects[i] = record("_id", ids[i]);
        }
        return objects;
    }

    public static String[] ids(ListingAnswer answer) {
        return Arrays.stream(answer.getAnswerObjects()).map(DataObject::getID).toArray(String[]::new);
    }

    /** A storage holding objects "a" to "e" with x = 0 to 4. */
    public static MemoryStorageAlgorithm storage() throws Exception {
        MemoryStorageAlgorithm storage = new MemoryStorageAlgorithm("storage", X_DISTANCE);
        // Filled through evaluate rather than storeObject, so the fixture goes through the same
        // insert path the tests check.
        storage.evaluate(operation(InsertOperation.class, "records", new DataObject[]{
                object("a", 0), object("b", 1), object("c", 2), object("d", 3), object("e", 4)}));
        return storage;
    }
}
