/*
 * Tests the manager's chained processing against in-memory storage and an operation cache keyed by
 * the query object's ID joined with k. Each test registers a chain configuration for one operation
 * class and evaluates an operation. It then checks the listed answer objects and the state the
 * chain left in the operation's parameters. JUnit creates a new instance for each test method, so
 * the storage, cache and manager fields start fresh every time.
 */
package teltavo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import velverix.data.DataObject;
import velverix.operation.OperationBuilder;
import velverix.operation.ReturnDataOperation;
import velverix.operation.answer.ListingAnswer;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.crud.DeleteOperation;
import velverix.operation.search.KNNRankObjectsOperation;

import teltavo.cache.MemoryOperationCache;
import teltavo.config.ChainConfig;
import teltavo.config.ChainItem;
import teltavo.idstorage.MemoryStorageAlgorithm;
import teltavo.transformer.impl.DeleteFilterTransformer;
import teltavo.transformer.impl.GetObjectForIDsTransformer;
import teltavo.transformer.impl.KNNCacheQueryTransformer;
import teltavo.transformer.impl.PutIDsAsCandidatesTransformer;

class TeltaVoManagerTest {
    final MemoryStorageAlgorithm storage = TestData.storage();
    final MemoryOperationCache<KNNRankObjectsOperation, RankedAnswer> cache = new MemoryOperationCache<>("cache", KNNRankObjectsOperation.class,
            RankedAnswer.class, operation -> true, operation -> operation.getQueryObject().getID() + operation.getK(), 60000, 100);
    final TeltaVoManager manager = new TeltaVoManager("manager");

    /**
     * Registers both algorithms under the names that the chain items refer to, storage and cache.
     */
    TeltaVoManagerTest() throws Exception {
        manager.getNamedAlgorithms().put("storage", storage);
        manager.getNamedAlgorithms().put("cache", cache);
    }

    /**
     * Builds a ranked query with k 2 over five carried objects, a to e; from picks the first rank
     * returned, so from 1 skips the nearest.
     */
    static KNNRankObjectsOperation query(int from) {
        return TestData.operation(KNNRankObjectsOperation.class, "query_record", TestData.object("q", 2.2f), "k", 2, "from", from,
                "records", TestData.objects("a", "b", "c", "d", "e"));
    }

    static ChainItem<KNNRankObjectsOperation> storageItem() {
        // Chain item that routes the query to the algorithm named storage through
        // PutIDsAsCandidatesTransformer.
        return new ChainItem<>("storage", KNNRankObjectsOperation.class, new PutIDsAsCandidatesTransformer(), true);
    }

    @Test
    void cachedRankedSearchMissesThenAnswersTrimmedFromCache() throws Exception {
        manager.addProcessorConfig(new ChainConfig<>(KNNRankObjectsOperation.class, false, List.of(
                new ChainItem<>("cache", KNNRankObjectsOperation.class, new KNNCacheQueryTransformer(100), true), storageItem())));
        KNNRankObjectsOperation first = query(0);
        RankedAnswer stored = (RankedAnswer) manager.evaluate(first);
        // On this first pass all five objects come back even though k is 2, so the chain ranked
        // with a k larger than the one asked for.
        assertArrayEquals(new String[]{"c", "d", "b", "e", "a"}, TestData.ids(stored));

        // The full answer is set on the operation and handed to the cache directly, which fills
        // the entry under this query's key.
        first.getParams().setField("answer", stored);
        cache.evaluate(first);
        KNNRankObjectsOperation second = query(1);
        // The second query has the same ID and k, so it shares the cache key; its answer is the
        // cached ranking cut to ranks 1 and 2, which are d and b.
        RankedAnswer cached = (RankedAnswer) manager.evaluate(second);
        assertArrayEquals(new String[]{"d", "b"}, TestData.ids(cached));
        // After the chain runs, k is back to the value asked for and the saved original k is gone
        // from the parameters.
        assertEquals(2, second.getK());
        assertFalse(second.getParams().containsField(KNNCacheQueryTransformer.ORIGINAL_K));
    }

    @Test
    void asyncChainAnswersByItsFinalItem() throws Exception {
        manager.addProcessorConfig(new ChainConfig<>(KNNRankObjectsOperation.class, true, List.of(storageItem())));
        // With the second argument true, the answer still comes from the chain's final item, here
        // its only one, and holds the two nearest objects, c and d.
        assertArrayEquals(new String[]{"c", "d"}, TestData.ids((RankedAnswer) manager.evaluate(query(0))));
    }

    @Test
    void deleteThroughFilterTransformerListsDeletedObjects() throws Exception {
        manager.addProcessorConfig(new ChainConfig<>(DeleteOperation.class, false, List.of(
                new ChainItem<>("storage", DeleteOperation.class, new DeleteFilterTransformer(), true))));
        // Deletes object b and asks for its ID and x fields back.
        DeleteOperation delete = TestData.operation(DeleteOperation.class, "records", new DataObject[]{TestData.object("b", 1)},
                "fields_to_return", new String[]{"_id", "x"});
        ListingAnswer answer = (ListingAnswer) manager.evaluate(delete);
        // The answer lists b, the operation's own record list still holds b, and storage no longer
        // has it.
        assertArrayEquals(TestData.objects("b"), answer.getAnswerObjects());
        assertArrayEquals(TestData.objects("b"), delete.getObjects());
        assertNull(storage.readObject("b"));
    }

    @Test
    void getByIdListAnswersAskedFields() throws Exception {
        manager.addProcessorConfig(new ChainConfig<>(ReturnDataOperation.class, false, List.of(
                new ChainItem<>("storage", ReturnDataOperation.class, new GetObjectForIDsTransformer(), true))));
        // The operation carries no records, only an id_list of a and c and a request for the field
        // x alone.
        ReturnDataOperation get = OperationBuilder.create(ReturnDataOperation.class).addParam("id_list", List.of("a", "c"))
                .addParam("fields_to_return", new String[]{"x"}).build();
        ListingAnswer answer = (ListingAnswer) manager.evaluate(get);
        // Answers follow the order of id_list and keep only x, since a given fields_to_return
        // replaces the ID-only default.
        assertArrayEquals(new DataObject[]{TestData.record("x", 0f), TestData.record("x", 2f)}, answer.getAnswerObjects());
        // The chain uses up id_list and removes it from the operation's parameters.
        assertFalse(get.getParams().containsField("id_list"));
    }
}
