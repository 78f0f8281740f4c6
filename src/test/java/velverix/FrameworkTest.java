/*
 * Checks framework pieces the tests rely on: sparse L2 distance against the dense result,
 * operation parameters read with defaults and checked for required entries, and JSON values
 * converted into typed record fields.
 */
package velverix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import velverix.data.DataObject;
import velverix.distance.DistanceException;
import velverix.distance.L2DistanceSparseCNN;
import velverix.operation.AnnotateOperation;
import velverix.operation.OperationBuilder;
import velverix.operation.answer.RankedAnswer;
import velverix.record.ModifiableRecordImpl;

import teltavo.TestData;
import teltavo.cache.StoreToCacheOperation;

class FrameworkTest {

    /** Sparse form of a vector: a set bit marks a zero component, the non-zeros are packed in order. */
    static Map<String, Object> sparse(int length, int zeroBits, float... nonZeros) {
        // In 0b1010 bits 1 and 3 are set, marking components 1 and 3 of (1, 0, 2, 0) as zero, so
        // bit i stands for component i counted from the lowest bit.
        return Map.of(L2DistanceSparseCNN.LENGTH_FIELD, length, L2DistanceSparseCNN.ZEROBITS_FIELD, new int[]{zeroBits},
                L2DistanceSparseCNN.NONZEROS_FIELD, nonZeros);
    }

    @Test
    void sparseL2EqualsDenseDistance() {
        // (1, 0, 2, 0) and (0, 3, 2, 4): sqrt(1 + 9 + 0 + 16)
        assertEquals((float) Math.sqrt(26), new L2DistanceSparseCNN().getDistance(sparse(4, 0b1010, 1, 2), sparse(4, 0b0001, 3, 2, 4), 0), 1e-6f);
        // Vectors of length 4 and 3 cannot be compared, so the distance call throws.
        assertThrows(DistanceException.class, () -> new L2DistanceSparseCNN().getDistance(sparse(4, 0, 1, 1, 1, 1), sparse(3, 0, 1, 1, 1), 0));
    }

    @Test
    void operationsReadParamsAndCheckRequired() {
        AnnotateOperation annotate = TestData.operation(AnnotateOperation.class, "distance_influence", 2, "k", 3);
        // The int 2 is read back as a float; maximum_distance, never given, defaults to 100.
        assertEquals(2f, annotate.getDistInfluence());
        assertEquals(100f, annotate.getMaxDist());
        assertEquals("annotate", annotate.getInnerType());
        annotate.setK(7);
        assertEquals(7, annotate.getK());
        // Building a StoreToCacheOperation with only the operation param fails the
        // required-parameter check.
        assertThrows(IllegalArgumentException.class, () -> OperationBuilder.create(StoreToCacheOperation.class)
                .addParam(StoreToCacheOperation.OPERATION_PARAM, annotate).build());
        // The strings match although the second operation carries an "answer" param, so toString
        // leaves the answer out and shows the k set by setK.
        assertEquals(annotate.toString(), TestData.operation(AnnotateOperation.class, "distance_influence", 2, "k", 7,
                "answer", new RankedAnswer()).toString());
    }

    @Test
    void recordConvertsJsonValues() {
        // JSON arrays come back as long[] or String[], 3.0 as an int, and the nested object as a
        // DataObject with its _id.
        ModifiableRecordImpl record = new ModifiableRecordImpl(new JSONObject("{\"sk\":[1,2],\"kw\":[\"a\"],\"k\":3.0,\"o\":{\"_id\":\"x\"}}").toMap());
        assertArrayEquals(new long[]{1, 2}, record.getField("sk", long[].class));
        assertArrayEquals(new String[]{"a"}, record.getField("kw", String[].class));
        assertEquals(3, record.getField("k", Integer.TYPE));
        assertEquals("x", record.getField("o", DataObject.class).getID());
    }
}
