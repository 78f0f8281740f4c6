/*
 * Builds four three-value sparse vectors and inserts them straight into an in-memory storage. It
 * registers that storage and a cache with a manager under the names that a chain config refers to.
 * It then sends a kNN query through the manager and prints each answered ID with its distance.
 * Data goes from vector to the storage, and the query goes from the manager through the chain's
 * items.
 */
package teltavo;

import java.util.Arrays;
import java.util.List;

import velverix.data.DataObject;
import velverix.distance.L2DistanceSparseCNN;
import velverix.operation.OperationBuilder;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.crud.InsertOperation;
import velverix.operation.search.KNNRankObjectsOperation;
import velverix.record.ModifiableRecordImpl;

import teltavo.cache.MemoryOperationCache;
import teltavo.config.ChainConfig;
import teltavo.config.ChainItem;
import teltavo.idstorage.MemoryStorageAlgorithm;
import teltavo.transformer.impl.KNNCacheQueryTransformer;
import teltavo.transformer.impl.PutIDsAsCandidatesTransformer;

/**
 * Ranks a few stored sparse vectors by their distance to a query, through a chain of a cache and the storage.
 */
public class Example {

    /**
     * Packs the values into a sparse record: bit i of zeroBits is set for each zero value, and the
     * non-zero values are kept in order. For example, vector("b", 0, 2, 0) gives zeroBits 1|4 = 5,
     * nonZeros [2] and length 3.
     */
    static DataObject vector(String id, float... values) {
        ModifiableRecordImpl vector = new ModifiableRecordImpl();
        vector.setField(DataObject.ID_FIELD, id);
        int zeroBits = 0;
        int nonZeroCount = 0;
        float[] nonZeros = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] == 0) {
                zeroBits |= 1 << i;
            } else {
                nonZeros[nonZeroCount++] = values[i];
            }
        }
        // The length is stored because zeroBits and nonZeros alone do not say how many trailing
        // positions there are.
        vector.setField(L2DistanceSparseCNN.LENGTH_FIELD, values.length);
        vector.setField(L2DistanceSparseCNN.ZEROBITS_FIELD, new int[]{zeroBits});
        // Trims the array to the values actually filled, so its length equals the count of
        // non-zero values.
        vector.setField(L2DistanceSparseCNN.NONZEROS_FIELD, Arrays.copyOf(nonZeros, nonZeroCount));
        return vector;
    }

    public static void main(String[] args) throws Exception {
        L2DistanceSparseCNN l2 = new L2DistanceSparseCNN();
        // Adapts the sparse L2 function, which works on field maps, to the DataObject distance
        // interface, and forwards the threshold unchanged.
        MemoryStorageAlgorithm storage = new MemoryStorageAlgorithm("storage", (o1, o2, threshold) -> l2.getDistance(o1.getMap(), o2.getMap(), threshold));
        MemoryOperationCache<KNNRankObjectsOperation, RankedAnswer> cache = new MemoryOperationCache<>("cache",
                KNNRankObjectsOperation.class, RankedAnswer.class);
        // The names put here must match the algorithm names of the chain items below, or an item
        // has nothing to evaluate on.
        TeltaVoManager manager = new TeltaVoManager("manager");
        manager.getNamedAlgorithms().put("storage", storage);
        manager.getNamedAlgorithms().put("cache", cache);
        // The chain is not asynchronous, so the items run in order: cache first, then storage.
        // Both are final, so whichever first gives a non-null answer ends the chain.
        manager.addProcessorConfig(new ChainConfig<>(KNNRankObjectsOperation.class, false, List.of(
                new ChainItem<>("cache", KNNRankObjectsOperation.class, new KNNCacheQueryTransformer(10), true),
                new ChainItem<>("storage", KNNRankObjectsOperation.class, new PutIDsAsCandidatesTransformer(), true))));

        DataObject[] vectors = {vector("a", 1, 0, 0), vector("b", 0, 2, 0), vector("c", 1, 1, 0), vector("d", 0, 0, 3)};
        // Inserts directly on the storage, bypassing the manager, so the cache sees nothing of
        // these records.
        storage.evaluate(OperationBuilder.create(InsertOperation.class).addParam("records", vectors).build());

        // Queries (1, 0.5, 0) for the 3 nearest among the same four vectors. The manager returns a
        // general answer, hence the cast.
        RankedAnswer answer = (RankedAnswer) manager.evaluate(OperationBuilder.create(KNNRankObjectsOperation.class)
                .addParam("query_record", vector("q", 1, 0.5f, 0)).addParam("k", 3).addParam("records", vectors).build());
        for (int i = 0; i < answer.getAnswerCount(); i++) {
            System.out.println(answer.getAnswerObjects()[i].getID() + " " + answer.getAnswerDistances()[i]);
        }
    }
}
