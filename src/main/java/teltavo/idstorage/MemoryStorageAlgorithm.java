/*
 * Keeps data objects in a concurrent map keyed by ID and answers the storage calls of its base
 * class from that map. Reads skip unknown IDs, stores never overwrite an existing object, and the
 * distance function is passed up to the base class.
 */
package teltavo.idstorage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import velverix.bucket.BucketStorageException;
import velverix.data.DataObject;
import velverix.distance.DistanceFunc;
import velverix.utility.ExtendedProperties;

/**
 * Holds the objects in memory by their IDs.
 */
public class MemoryStorageAlgorithm extends StorageAndRefinerAlgorithm {
    /**
     * ConcurrentHashMap accepts no null keys or values, so a null ID or object passed in throws
     * NullPointerException.
     */
    protected final Map<String, DataObject> objects = new ConcurrentHashMap<>();

    public MemoryStorageAlgorithm(String name, DistanceFunc<DataObject> distanceFunc) {
        super(name, distanceFunc, new ExtendedProperties());
    }

    @Override
    public DataObject readObject(String id) {
        return objects.get(id);
    }

    @Override
    public Iterator<DataObject> readObjects(Collection<String> ids) {
        // Keeps the order of the given IDs and drops those not stored. The iterator is lazy, so it
        // reflects the map as it stands while it is consumed.
        return ids.stream().map(objects::get).filter(Objects::nonNull).iterator();
    }

    @Override
    public Collection<String> checkIDs(Collection<String> ids) {
        // Keeps input order and duplicates. For example, [a, x, a] with only a stored gives [a,
        // a].
        return ids.stream().filter(objects::containsKey).collect(Collectors.toList());
    }

    @Override
    public boolean checkID(String id) {
        return objects.containsKey(id);
    }

    @Override
    public boolean storeObject(String id, DataObject object) throws BucketStorageException {
        // Returns false and keeps the existing object when the ID is already taken.
        return objects.putIfAbsent(id, object) == null;
    }

    @Override
    public DataObject deleteObject(String id) {
        // Returns null when nothing was stored under the ID.
        return objects.remove(id);
    }

    @Override
    public long getNumberOfObjects() {
        return objects.size();
    }
}
