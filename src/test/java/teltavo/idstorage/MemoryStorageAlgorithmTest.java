/*
 * Drives a MemoryStorageAlgorithm holding a to e at x = 0 to 4 through insert, get, update, delete
 * and count operations. For each case it checks the status the answer reports: all objects
 * handled, none, or only some. The last test overrides storeObject to throw and checks that the
 * thrown status becomes the answer's status.
 */
package teltavo.idstorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import velverix.bucket.BucketStorageException;
import velverix.data.DataObject;
import velverix.operation.answer.ListingAnswer;
import velverix.operation.answer.ProcessObjectsAnswer;
import velverix.operation.crud.DeleteOperation;
import velverix.operation.crud.GetObjectsOperation;
import velverix.operation.crud.InsertOperation;
import velverix.operation.crud.UpdateOperation;
import velverix.operation.crud.answer.CRUDAnswer;
import velverix.operation.crud.answer.DeleteAnswer;
import velverix.operation.crud.answer.InsertAnswer;
import velverix.operation.info.ObjectCountOperation;
import velverix.operation.info.answer.ObjectCountAnswer;
import velverix.utility.ProcessingStatus;

import teltavo.TestData;

class MemoryStorageAlgorithmTest {

    @Test
    void insertAnswersInsertedDuplicateAndMixed() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        ListingAnswer answer = (ListingAnswer) storage.evaluate(TestData.operation(InsertOperation.class,
                "records", new DataObject[]{TestData.object("f", 5)}));
        assertEquals(InsertAnswer.OBJECT_INSERTED, answer.getStatus());
        // An existing ID is reported as a duplicate, and the check below shows that its stored x
        // of 0 is not overwritten by 9.
        assertEquals(InsertAnswer.OBJECT_DUPLICATE, storage.evaluate(TestData.operation(InsertOperation.class,
                "records", new DataObject[]{TestData.object("a", 9)})).getStatus());
        // b is a duplicate and g is new, so only part of the request succeeds.
        assertEquals(ProcessObjectsAnswer.SOME_OBJECTS_PROCESSED, storage.evaluate(TestData.operation(InsertOperation.class,
                "records", new DataObject[]{TestData.object("b", 9), TestData.object("g", 6)})).getStatus());
        assertEquals(0f, storage.readObject("a").getField("x", Float.class));
    }

    @Test
    void getAnswersStoredFieldsOrOnlyFound() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        // Asking for _id and x returns every field b has, so the answer equals the stored object.
        ListingAnswer answer = (ListingAnswer) storage.evaluate(TestData.operation(GetObjectsOperation.class,
                "records", TestData.objects("b"), "fields_to_return", new String[]{"_id", "x"}));
        assertEquals(CRUDAnswer.OBJECT_FOUND, answer.getStatus());
        assertEquals(TestData.object("b", 1), answer.getAnswerObjects()[0]);

        // Put straight into the package-visible map, bypassing the insert operation.
        storage.objects.put("h", TestData.object("h", 7));
        // Without fields_to_return the answer lists records equal to the ID-only requests for both
        // h and z, while the status shows that only some were found.
        answer = (ListingAnswer) storage.evaluate(TestData.operation(GetObjectsOperation.class, "records", TestData.objects("h", "z")));
        assertEquals(ProcessObjectsAnswer.SOME_OBJECTS_PROCESSED, answer.getStatus());
        assertArrayEquals(TestData.objects("h", "z"), answer.getAnswerObjects());
        // z on its own is not found at all.
        assertEquals(CRUDAnswer.OBJECT_NOT_FOUND, storage.evaluate(TestData.operation(GetObjectsOperation.class,
                "records", TestData.objects("z"), "fields_to_return", new String[]{"x"})).getStatus());
    }

    @Test
    void updateMergesSuppliedFields() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        // The update carries only _id and name, while fields_to_return asks for x and name.
        ListingAnswer answer = (ListingAnswer) storage.evaluate(TestData.operation(UpdateOperation.class,
                "records", new DataObject[]{TestData.record("_id", "c", "name", "c2")}, "fields_to_return", new String[]{"x", "name"}));
        assertEquals(CRUDAnswer.OBJECT_FOUND, answer.getStatus());
        // The answer holds just the requested fields, without _id.
        assertEquals(TestData.record("x", 2f, "name", "c2"), answer.getAnswerObjects()[0]);
        // The stored c keeps its x and gains name, so update merges fields rather than replacing
        // the object.
        assertEquals(TestData.record("_id", "c", "x", 2f, "name", "c2"), storage.readObject("c"));
        // Updating an unknown ID reports not found.
        assertEquals(CRUDAnswer.OBJECT_NOT_FOUND, storage.evaluate(TestData.operation(UpdateOperation.class,
                "records", TestData.objects("z"))).getStatus());
    }

    @Test
    void deleteRemovesTheObject() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        assertEquals(DeleteAnswer.OBJECT_DELETED, storage.evaluate(TestData.operation(DeleteOperation.class, "records", TestData.objects("d"))).getStatus());
        assertNull(storage.readObject("d"));
        // A second delete of d finds nothing.
        assertEquals(CRUDAnswer.OBJECT_NOT_FOUND, storage.evaluate(TestData.operation(DeleteOperation.class, "records", TestData.objects("d"))).getStatus());
    }

    @Test
    void countAnswersStoredObjects() throws Exception {
        // The five fixture objects, a to e.
        assertEquals(5, ((ObjectCountAnswer) TestData.storage().evaluate(TestData.operation(ObjectCountOperation.class))).getCount());
    }

    @Test
    void storageErrorStopsInsertAndBecomesStatus() throws Exception {
        ProcessingStatus full = new ProcessingStatus(507, "storage full");
        MemoryStorageAlgorithm storage = new MemoryStorageAlgorithm("failing", TestData.X_DISTANCE) {
            @Override
            public boolean storeObject(String id, DataObject object) throws BucketStorageException {
                // The first store succeeds on an empty storage; every later one throws with the
                // 507 status.
                if (getNumberOfObjects() > 0) {
                    throw new BucketStorageException(full);
                }
                return super.storeObject(id, object);
            }
        };
        assertEquals(full, storage.evaluate(TestData.operation(InsertOperation.class, "records", TestData.objects("a", "b", "c"))).getStatus());
        // Only a was stored; b and c are not.
        assertEquals(1, storage.getNumberOfObjects());
    }
}
