/*
 * Exercises MemoryStorageAlgorithm as a ranking refiner: kNN over candidate IDs, filtering, a
 * distance join over ID sets, skipping candidates by sketches loaded from a file or an H2
 * database, and protein distances merged from a database table. rank wraps each kNN request with
 * PutIDsAsCandidatesTransformer over the IDs a to e, the step the storage needs in order to accept
 * it.
 */
package teltavo.idstorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velverix.algorithm.AlgorithmMethodException;
import velverix.data.DataObject;
import velverix.distance.impl.ProteinDistance;
import velverix.operation.OperationBuilder;
import velverix.operation.answer.JoinQueryAnswer;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.params.CandidateIDSetQueue;
import velverix.operation.search.JoinOperation;
import velverix.operation.search.KNNRankObjectsOperation;

import proteinDB.StatsCounter;
import teltavo.TestData;
import teltavo.transformer.impl.PutIDsAsCandidatesTransformer;

class RefinementTest {
    /**
     * JUnit supplies a new temporary directory for each test to hold the sketch and mapping files.
     */
    @TempDir
    Path dir;

    static RankedAnswer rank(StorageAndRefinerAlgorithm storage, DataObject query, int k, Object... moreParams) throws Exception {
        KNNRankObjectsOperation operation = TestData.operation(KNNRankObjectsOperation.class, "query_record", query, "k", k,
                "records", TestData.objects("a", "b", "c", "d", "e"));
        // Extra params such as "filter" are merged into the operation before the transformer runs.
        operation.getParams().getMap().putAll(TestData.record(moreParams));
        return (RankedAnswer) storage.evaluate(new PutIDsAsCandidatesTransformer().transformOperation(operation));
    }

    @Test
    void knnRanksCandidatesAndNeedsTheirQueue() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        RankedAnswer answer = rank(storage, TestData.object("q", 2.2f), 2);
        // Distances from x = 2.2 are a 2.2, b 1.2, c 0.2, d 0.8 and e 1.8, so k = 2 keeps c, then
        // d.
        assertArrayEquals(new String[]{"c", "d"}, TestData.ids(answer));
        assertArrayEquals(new float[]{0.2f, 0.8f}, answer.getAnswerDistances(), 1e-6f);
        // Sent without the transformer, the same request throws.
        assertThrows(AlgorithmMethodException.class, () -> storage.evaluate(TestData.operation(KNNRankObjectsOperation.class,
                "query_record", TestData.object("q", 2.2f), "k", 2, "records", TestData.objects("a"))));
    }

    @Test
    void filterRanksOnlyMatchingObjects() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        storage.objects.get("a").getMap().put("group", "g");
        storage.objects.get("e").getMap().put("group", "g");
        // Only a and e carry group g, so k = 3 still yields two: e at 1.8 before a at 2.2.
        assertArrayEquals(new String[]{"e", "a"}, TestData.ids(rank(storage, TestData.object("q", 2.2f), 3, "filter", TestData.record("group", "g"))));
    }

    @Test
    void joinAnswersPairsOfEachSetWithinThreshold() throws Exception {
        // Pairs within each set whose x values differ by less than 1.5 are a-b from {a, b, d}, and
        // c-d and d-e from {c, d, e}; the empty third set adds nothing.
        LinkedBlockingQueue<List<String>> sets = new LinkedBlockingQueue<>(List.of(List.of("a", "b", "d"), List.of("c", "d", "e"), List.of()));
        JoinOperation join = OperationBuilder.build(TestData.record("distance_threshold", 1.5f, "candidate_id_set_queue", sets),
                JoinOperation.class, false, CandidateIDSetQueue.class);
        List<DataObject[]> pairs = ((JoinQueryAnswer) TestData.storage().evaluate(join)).getPairs();
        assertEquals(List.of("a b", "c d", "d e"), pairs.stream().map(pair -> pair[0].getID() + " " + pair[1].getID()).toList());
    }

    /** With k = 1, a is ranked first; then b, at Hamming distance 2 from the query, is skipped and c, at 1, is not. */
    @Test
    void sketchesFromFileSkipCandidatesAtMappedHammingDistance() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        Path sketches = Files.writeString(dir.resolve("sketches.json"), "{\"_id\":\"a\",\"sk\":[0]}\n{\"_id\":\"b\",\"sk\":[3]}\n{\"_id\":\"c\",\"sk\":[1]}\n");
        Path mapping = Files.writeString(dir.resolve("mapping.csv"), "1000;2\n");
        DataObject query = TestData.record("_id", "q", "x", 1.2f, "sk", new long[]{0});
        storage.initSketches(sketches.toString(), "sk");
        storage.initMappingFromFile(mapping.toString(), "sk");
        // By x the order is b 0.2, c 0.8, a 1.2; b's sketch [3] differs from the query's [0] in
        // two bits and is skipped, so c is the one answer.
        assertArrayEquals(new String[]{"c"}, TestData.ids(rank(storage, query, 1)));
        // A mapping file that does not exist throws nothing and leaves no skipping in effect, so
        // the nearest object, b, comes back.
        storage.initMappingFromFile(dir.resolve("missing.csv").toString(), "sk");
        assertArrayEquals(new String[]{"b"}, TestData.ids(rank(storage, query, 1)));
    }

    static Connection database() throws Exception {
        // An unnamed in-memory H2 database is private to this connection and disappears when the
        // connection closes.
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
        connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/proteinDB/schema.sql'");
        connection.createStatement().execute("INSERT INTO pivotSet VALUES (1, 0), (2, 1)");
        return connection;
    }

    @Test
    void sketchesFromDatabaseOfCurrentPivotSet() throws Exception {
        MemoryStorageAlgorithm storage = TestData.storage();
        Connection connection = database();
        // c has rows under pivot sets 2 and 1; the result matches the file-based test, where c's
        // sketch was [1], the value stored under 2.
        connection.createStatement().execute("INSERT INTO proteinSketch VALUES ('a', 2, '{\"sk\":\"[0]\"}'), ('b', 2, '{\"sk\":\"[3]\"}'),"
                + " ('c', 2, '{\"sk\":\"[1]\"}'), ('c', 1, '{\"sk\":\"[7]\"}')");
        storage.initSketchesFromDB(connection, "proteinSketch", "gesamtId", "sketch", "sk");
        storage.initMappingFromFile(Files.writeString(dir.resolve("mapping.csv"), "1000;2\n").toString(), "sk");
        assertArrayEquals(new String[]{"c"}, TestData.ids(rank(storage, TestData.record("_id", "q", "x", 1.2f, "sk", new long[]{0}), 1)));

        List<Statement> statements = new ArrayList<>();
        // Passes every call through to the real connection and records each Statement the call
        // creates.
        Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
            Object result = method.invoke(connection, args);
            if (result instanceof Statement) statements.add((Statement) result);
            return result;
        });
        // With the table missing, the query fails inside initSketchesFromDB without throwing here,
        // yet its statement is still closed.
        storage.initSketchesFromDB(watched, "missingTable", "gesamtId", "sketch", "sk");
        assertTrue(statements.get(0).isClosed());
    }

    @Test
    void proteinDistancesMergeCachedDistsAndCountComputations() throws Exception {
        MemoryStorageAlgorithm storage = new MemoryStorageAlgorithm("proteins", new ProteinDistance());
        storage.storeObject("a", TestData.record("_id", "a"));
        storage.storeObject("b", TestData.record("_id", "b"));
        Connection connection = database();
        // Stored distances from p1: a at 0.5 and b at 3 under pivot set 2, and c under 1; c is not
        // held by this storage.
        connection.createStatement().execute("INSERT INTO cachedDistance VALUES ('p1', 'a', 2, 0.5), ('p1', 'b', 2, 3), ('p1', 'c', 1, 0.1)");
        Statement statement = connection.createStatement();
        ConcurrentHashMap<String, Float> dists = new ConcurrentHashMap<>();
        dists.put("a", 5f);
        // ProteinDistance reads the candidate's distance from this "dists" map, where a is already
        // 5.
        DataObject query = TestData.record("_id", "q", "proteinObj", TestData.record("_id", "p1"), "statement", statement, "job_id", "job", "dists", dists);
        RankedAnswer answer = rank(storage, query, 3);
        assertArrayEquals(new String[]{"b", "a"}, TestData.ids(answer));
        // b's 3 came from the table into dists, while a kept the 5 already there instead of the
        // table's 0.5; k = 3 yields two because only a and b are stored.
        assertArrayEquals(new float[]{3f, 5f}, answer.getAnswerDistances());
        // The count is kept per job_id, here "job".
        assertEquals(5, StatsCounter.DC_TO_BE_DONE.get("job").get());
    }
}
