/*
 * Builds a manager whose "knn" algorithm feeds stored candidates to a MemoryStorageAlgorithm,
 * registers an AnnotateConfig naming it, and checks that annotate gathers keywords from a record's
 * neighbours. It also checks that records without neighbours are skipped, that remove_near_dups
 * changes the result and that a failing index becomes an error status.
 */
package teltavo.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import velverix.data.DataObject;
import velverix.operation.AnnotateOperation;
import velverix.operation.answer.ProcessObjectsAnswer;
import velverix.operation.params.CandidateIDQueue;
import velverix.operation.search.KNNOperationApprox;

import teltavo.TeltaVoManager;
import teltavo.TestData;
import teltavo.idstorage.MemoryStorageAlgorithm;

class AnnotateConfigTest {

    @Test
    void annotatesByNeighboursKeywordsAndSkipsEmptyAnswers() throws Exception {
        MemoryStorageAlgorithm storage = new MemoryStorageAlgorithm("storage", TestData.X_DISTANCE);
        storage.storeObject("a", TestData.record("_id", "a", "x", 0f, "kw", new String[]{"red"}));
        storage.storeObject("b", TestData.record("_id", "b", "x", 1f, "kw", new String[]{"red", "blue"}));
        storage.storeObject("c", TestData.record("_id", "c", "x", 2f, "kw", new String[]{"blue"}));
        // d at x = 9 is the farthest and falls outside k = 3 for a query at 0.
        storage.storeObject("d", TestData.record("_id", "d", "x", 9f, "kw", new String[]{"green"}));
        TeltaVoManager manager = new TeltaVoManager("manager");
        // the caller's kNN index: ranks all stored objects for a query that has an x, none otherwise
        manager.getNamedAlgorithms().put("knn", operation -> {
            KNNOperationApprox query = CandidateIDQueue.addCandidateSetParams(KNNOperationApprox.class, operation, 4);
            // The "none" record has no x, so its query gets no candidates and an empty answer.
            if (((KNNOperationApprox) operation).getQueryObject().containsField("x")) {
                ((CandidateIDQueue) query).getIDQueue().addAll(storage.checkIDs(List.of("a", "b", "c", "d")));
            }
            ((CandidateIDQueue) query).getIDQueue().add("");
            return storage.evaluate(query);
        });
        // The config refers to the algorithm by name, so replacing the "knn" entry later changes
        // what it calls.
        manager.addProcessorConfig(new AnnotateConfig("knn"));

        DataObject[] records = {TestData.record("_id", "q", "x", 0f), TestData.record("_id", "none")};
        ProcessObjectsAnswer answer = (ProcessObjectsAnswer) manager.evaluate(TestData.operation(AnnotateOperation.class, "records", records,
                "field_name", "kw", "k", 3, "maximum_distance", 10f, "distance_influence", 1f, "score_threshold", 0.5f));
        // Only q is annotated: "none" got an empty answer and is left out, hence a partial status
        // and one answer object.
        assertEquals(ProcessObjectsAnswer.SOME_OBJECTS_PROCESSED, answer.getStatus());
        assertEquals(1, answer.getAnswerObjects().length);
        // q's three nearest are a, b and c, which carry red and blue.
        assertArrayEquals(new String[]{"red", "blue"}, answer.getAnswerObjects()[0].getField("kw", String[].class));

        answer = (ProcessObjectsAnswer) manager.evaluate(TestData.operation(AnnotateOperation.class, "records", records,
                "field_name", "kw", "k", 3, "maximum_distance", 10f, "distance_influence", 1f, "score_threshold", 0.5f, "remove_near_dups", true));
        // With remove_near_dups red is gone; only a and b carry it, and a lies at distance 0 from
        // q.
        assertArrayEquals(new String[]{"blue"}, answer.getAnswerObjects()[0].getField("kw", String[].class));

        manager.getNamedAlgorithms().put("knn", operation -> {throw new IllegalStateException("index down");});
        answer = (ProcessObjectsAnswer) manager.evaluate(TestData.operation(AnnotateOperation.class, "records", records, "field_name", "kw"));
        // The thrown exception ends up as ERROR_PROCESSING in the answer instead of escaping
        // evaluate.
        assertEquals(ProcessObjectsAnswer.ERROR_PROCESSING, answer.getStatus());
    }
}
