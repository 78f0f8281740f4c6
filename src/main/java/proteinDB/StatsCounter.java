package proteinDB;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts per job the protein distance computations to be done.
 */
public class StatsCounter {
    public static final ConcurrentMap<String, AtomicLong> DC_TO_BE_DONE = new ConcurrentHashMap<>();

    public static void incrementDCToBeDone(String jobId) {
        // computeIfAbsent makes one counter per job, so concurrent first increments of a job all
        // reach the same counter.
        DC_TO_BE_DONE.computeIfAbsent(jobId, id -> new AtomicLong()).incrementAndGet();
    }
}
