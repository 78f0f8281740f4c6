package teltavo.idstorage;

import java.util.Collection;
import java.util.Iterator;

import velverix.bucket.BucketStorageException;
import velverix.data.DataObject;

/**
 *
 * @param <T> type of object 
 */
public interface IDStore<T extends DataObject> {
    T readObject(String id);
    Iterator<T> readObjects(Collection<String> id);
    
    /**
     * Check which ids from set are already stored
     * @param ids set of ids to check
     * @return set of ids which are already stored
     */
    Collection<String> checkIDs(Collection<String> ids);
    boolean checkID(String id);
    /**
     * Returns false when the id is already stored. The insert processor reports that case as a
     * duplicate.
     */
    boolean storeObject(String id, T object) throws BucketStorageException;
    /**
     * Returns the removed object, or null when the id is absent. Delete and update report null as
     * not found.
     */
    T deleteObject(String id) throws BucketStorageException;
    long getNumberOfObjects();
    
}
