/*
 * Caches answers per string key in memory, together with the time each was stored. A lookup serves
 * an entry only while it is no older than maxTime. Storing inserts or refreshes the entry and then
 * evicts from the oldest insertion until at most maxEntries remain. Both methods lock the cache
 * object, so the read inside putIfAbsent and the write that follows happen as one step.
 */
package teltavo.cache;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;

/**
 * Cache in memory: an entry older than maxTime is no longer answered, and beyond maxEntries the
 * oldest entry goes.
 */
public class MemoryOperationCache<TRequest extends AbstractOperation, TAnswer extends AbstractAnswer> extends OperationCache<TRequest, TAnswer> {
    /**
     * Insertion order of this map is the eviction order; each value pairs the store time in
     * milliseconds with the answer.
     */
    private final Map<String, Map.Entry<Long, TAnswer>> entries = new LinkedHashMap<>();

    public MemoryOperationCache(String name, Class<TRequest> operationClass, Class<TAnswer> answerClass) {
        super(name, operationClass, answerClass);
    }

    public MemoryOperationCache(String name, Class<TRequest> operationClass, Class<TAnswer> answerClass,
                                Predicate<TRequest> filter, Function<TRequest, String> paramGetter,
                                long maxTime, int maxEntries) {
        super(name, operationClass, answerClass, filter, paramGetter, maxTime, maxEntries);
    }

    @Override
    synchronized TAnswer getCachedAnswer(String key) {
        Map.Entry<Long, TAnswer> entry = entries.get(key);
        // An expired entry is hidden but stays in the map until a put replaces or evicts it. With
        // maxTime 1000 and an entry stored at 5000, a read at 6000 still gets it, and a read at
        // 6001 gets null.
        return entry == null || System.currentTimeMillis() - entry.getKey() > maxTime ? null : entry.getValue();
    }

    @Override
    synchronized TAnswer putIfAbsent(String key, TAnswer answer) {
        // A still-fresh answer wins: it is returned and the new answer is dropped.
        TAnswer cached = getCachedAnswer(key);
        if (cached != null) {
            return cached;
        }
        // Removing first makes the re-put key go to the end of the insertion order, since a plain
        // put on an existing key would keep its old position.
        entries.remove(key);
        entries.put(key, new AbstractMap.SimpleImmutableEntry<>(System.currentTimeMillis(), answer));
        // With maxEntries 2 and keys a then b stored, putting c removes a.
        for (Iterator<String> oldest = entries.keySet().iterator(); entries.size() > maxEntries; ) {
            oldest.next();
            oldest.remove();
        }
        return null;
    }
}
