/*
 * Checks MemoryOperationCache: an operation carrying an "answer" param stores that answer under a
 * key made from the operation, and a later operation with the same key but no answer gets it back,
 * with null meaning a miss. The tests vary what is accepted, how keys are made and the age and
 * size limits.
 */
package teltavo.cache;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import velverix.algorithm.executor.OperationLogger;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.search.KNNOperation;
import velverix.utility.ProcessingStatus;

import teltavo.TestData;

class MemoryOperationCacheTest {

    /**
     * The query object sits at x = 1; extra params are put into the params map after building, so
     * an "answer" or a "from" can be attached to an otherwise identical query.
     */
    static KNNOperation query(String id, int k, Object... moreParams) {
        KNNOperation operation = TestData.operation(KNNOperation.class, "query_record", TestData.object(id, 1), "k", k);
        operation.getParams().getMap().putAll(TestData.record(moreParams));
        return operation;
    }

    static RankedAnswer answer(ProcessingStatus status) {
        RankedAnswer.Builder builder = new RankedAnswer.Builder(query("q", 1), RankedAnswer.class);
        builder.errorCodeHelper.updateErrorCode(status);
        return builder.getAnswer();
    }

    @Test
    void storesAnswerUnderRequestAndAnswersIt() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects the second parameter of each record logged by OperationLogger, where the
        // answer's status is expected to appear.
        Logger.getLogger(OperationLogger.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord record) { logged.add(String.valueOf(record.getParameters()[1])); }
            public void flush() { }
            public void close() { }
        });
        MemoryOperationCache<KNNOperation, RankedAnswer> cache = new MemoryOperationCache<>("cache", KNNOperation.class, RankedAnswer.class);
        RankedAnswer answer = answer(RankedAnswer.OPERATION_OK);
        assertNull(cache.evaluate(query("q", 2)));
        assertSame(answer, cache.evaluate(query("q", 2, "answer", answer)));
        assertSame(answer, cache.evaluate(query("q", 2)));
        // k = 3 gives a different key from k = 2 under the default key, so this misses.
        assertNull(cache.evaluate(query("q", 3)));
        assertTrue(logged.contains(RankedAnswer.OPERATION_OK.toString()));
    }

    @Test
    void keepsOnlySuccessfulAcceptedFirstAnswers() throws Exception {
        // Accepts only k below 10 and keys by ID plus k, e.g. "q2"; the last two arguments are the
        // age and entry limits that expiresByMaxTimeAndMaxEntries varies.
        MemoryOperationCache<KNNOperation, RankedAnswer> cache = new MemoryOperationCache<>("cache", KNNOperation.class, RankedAnswer.class,
                operation -> operation.getK() < 10, operation -> operation.getQueryObject().getID() + operation.getK(), 60000, 10);
        RankedAnswer failed = answer(new ProcessingStatus(500, "failed"));
        // An answer with status 500 is passed back unchanged but is not stored, as the following
        // miss shows.
        assertSame(failed, cache.evaluate(query("q", 2, "answer", failed)));
        assertNull(cache.evaluate(query("q", 2)));
        // k = 20 fails the accept test, so the answer comes back without being kept.
        assertSame(RankedAnswer.OPERATION_OK, cache.evaluate(query("q", 20, "answer", answer(RankedAnswer.OPERATION_OK))).getStatus());
        assertNull(cache.evaluate(query("q", 20)));

        RankedAnswer first = answer(RankedAnswer.OPERATION_OK);
        cache.evaluate(query("q", 2, "answer", first));
        cache.evaluate(query("q", 2, "answer", answer(RankedAnswer.OPERATION_OK)));
        // "from" is not part of the key, so this hits "q2", which still holds the first answer:
        // the second store did not replace it.
        assertSame(first, cache.evaluate(query("q", 2, "from", 7)));
    }

    @Test
    void expiresByMaxTimeAndMaxEntries() throws Exception {
        MemoryOperationCache<KNNOperation, RankedAnswer> cache = new MemoryOperationCache<>("cache", KNNOperation.class, RankedAnswer.class,
                operation -> true, operation -> operation.getQueryObject().getID(), 50, 2);
        cache.evaluate(query("a", 1, "answer", answer(RankedAnswer.OPERATION_OK)));
        cache.evaluate(query("b", 1, "answer", answer(RankedAnswer.OPERATION_OK)));
        cache.evaluate(query("c", 1, "answer", answer(RankedAnswer.OPERATION_OK)));
        // With at most two entries, storing c pushed out a, the first one stored.
        assertNull(cache.evaluate(query("a", 1)));
        assertTrue(cache.evaluate(query("b", 1)) != null && cache.evaluate(query("c", 1)) != null);
        // 100 ms exceeds the 50 ms limit, so c has expired.
        Thread.sleep(100);
        assertNull(cache.evaluate(query("c", 1)));
    }
}
