/*
 * Defines an operation that tags each input object with keywords taken from its approximate
 * nearest neighbours. The Processor turns every input object into its own KNN search, evaluates
 * each one through the given evaluator, and hands ranked results to Helper.annotate. That method
 * weights each neighbour's keywords by distance, sums the weights per keyword, keeps the keywords
 * above a threshold and writes them back, best first, into the named field. Objects with no
 * results or a failed search go to skipObject, and the Helper gathers the answer that finish()
 * returns.
 */
package velverix.operation;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import velverix.algorithm.AlgorithmMethodException;
import velverix.data.DataObject;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.answer.ProcessObjectsAnswer;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.params.ApproximateSearch;
import velverix.operation.params.KNN;
import velverix.operation.processing.OperationEvaluator;
import velverix.operation.processing.impl.QueueOperationProcessor;
import velverix.operation.search.KNNOperationApprox;
import velverix.record.ModifiableRecordImpl;
import velverix.utility.ProcessingStatus;
import velverix.utility.SortedCollection;
import velverix.utility.proxy.annotations.Get;

public interface AnnotateOperation extends ProcessObjectsOperation, KNN, ApproximateSearch {
    String TYPE_STRING = "annotate";
    String FIELD_PARAM = "field_name";
    String DIST_INFLUENCE_PARAM = "distance_influence";
    String DIST_MAX_PARAM = "maximum_distance";
    String THRESHOLD_PARAM = "score_threshold";
    String REMOVE_EXACT = "remove_near_dups";

    default String getInnerType() {
        return TYPE_STRING;
    }

    @Get(field = FIELD_PARAM)
    String getFieldName();

    @Get(field = DIST_INFLUENCE_PARAM)
    float getDistInfluence(float defaultVal);
    /**
     * Defaults when a parameter is absent: influence 0.5, maximum distance 100, score threshold
     * 0.1, and near-duplicate removal off.
     */
    default float getDistInfluence() {return getDistInfluence(0.5f);}

    @Get(field = DIST_MAX_PARAM)
    float getMaxDist(float defaultVal);
    default float getMaxDist() {return getMaxDist(100f);}

    @Get(field = THRESHOLD_PARAM)
    float getThreshold(float defaultVal);
    default float getThreshold() {return getThreshold(0.1f);}

    @Get(field = REMOVE_EXACT)
    boolean removeNearDups(boolean defaultVal);
    default boolean removeNearDups() {return removeNearDups(false);}

    /**
     * Helper object that stores (and retrieves) all information about the result of this operation.
     */
    class Helper extends ProcessObjectsOperation.Helper<AnnotateOperation, ProcessObjectsAnswer> {
        /**
         * Field that holds keywords on the neighbours and receives the result on the query object.
         */
        protected final String fieldName;

        public Helper(AnnotateOperation operation) {
            super(operation, ProcessObjectsAnswer.class,
                    ProcessObjectsAnswer.SOME_OBJECTS_PROCESSED,
                    new ProcessingStatus[]{ProcessObjectsAnswer.OK_PROCESSED, AbstractAnswer.OPERATION_OK},
                    new ProcessingStatus[]{ProcessObjectsAnswer.ERROR_PROCESSING,
                        ProcessObjectsAnswer.SOME_OBJECTS_PROCESSED, ProcessObjectsAnswer.QUERY_OBJ_ERROR});
            this.fieldName = operation.getFieldName();
        }

        public boolean annotate(DataObject queryObject, RankedAnswer kNNAnswer) {
            if (kNNAnswer.getAnswerCount() <= 0) {
                skipObject(queryObject, kNNAnswer);
                return false;
            }

            Map<String, Float> keywordScores = new HashMap<>();
            // Lower influence stretches the cut-off: with the defaults, 100 * (1 / 0.5) gives 200,
            // so a neighbour at distance 50 weighs (200 - 50) / 200 = 0.75 and one at 200 or
            // beyond weighs 0.
            float maxDistance = operation.getMaxDist() * (1f / operation.getDistInfluence());
            float[] distances = kNNAnswer.getAnswerDistances();
            int i = 0;

            // Skips only the leading run of neighbours within maxDist / 20 (5 by default); the
            // scan stops at the first farther one.
            if (operation.removeNearDups()) {
                float nearDupsThresh = operation.getMaxDist() / 20f;
                while (i < kNNAnswer.getAnswerCount() && distances[i] <= nearDupsThresh) i++;
            }

            // Counts the neighbours left after the skipped ones; this count scales the score
            // threshold below.
            int objectToUse = distances.length - i;

            while (i < kNNAnswer.getAnswerCount()) {
                float objInfluence = Math.max(0f, (maxDistance - distances[i]) / maxDistance);

                String [] kws = kNNAnswer.getAnswerObjects()[i].getField(fieldName, String[].class);
                if (kws != null) {
                    for (String kw : kws) {
                        // The first occurrence stores the weight and later ones add to it, so a
                        // keyword repeated in one neighbour's array is counted each time.
                        if (keywordScores.putIfAbsent(kw, objInfluence) != null) {
                            keywordScores.put(kw, objInfluence + keywordScores.get(kw));
                        }
                    }
                }


                i++;
            }

            SortedCollection<Map.Entry<String, Float>> sorted = new SortedCollection<>(keywordScores.size(), comparator);

            // Example: with threshold 0.1 and ten neighbours used, a keyword needs a summed weight
            // of at least 1.0 to be kept.
            float threshold = operation.getThreshold() * objectToUse;
            sorted.addAll(keywordScores.entrySet().stream()
                    .filter(entry -> entry.getValue() >= threshold)
                    .collect(Collectors.toList()));


            // Records the object returned by addField, which carries the kept keywords in
            // descending score order, as processed with OPERATION_OK.
            objectProcessed(
                    DataObject.addField(queryObject, this.fieldName,
                            sorted.stream().map(Map.Entry::getKey)
                                    .collect(Collectors.toList()).toArray(new String[sorted.size()])),
                    AbstractAnswer.OPERATION_OK);

            return true;
        }

        private static final Comparator<Map.Entry<String, Float>> comparator = new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                return Float.compare(o2.getValue(), o1.getValue()); //use this way for descending order
            }
        };
    }

    class Processor extends QueueOperationProcessor<AnnotateOperation, ProcessObjectsAnswer, KNNOperationApprox> {

        private final OperationEvaluator algorithmToProcess;
        final AnnotateOperation.Helper helper;
        protected final String[] returnFields;

        public Processor(AnnotateOperation operation, OperationEvaluator algorithm) {
            super(operation);

            this.algorithmToProcess = algorithm;
            this.helper = new Helper(operation);
            // Each search asks only for the ID and the keyword field of the neighbours, which is
            // what annotate reads.
            this.returnFields = new String[]{DataObject.ID_FIELD, operation.getFieldName()};

        }

        @Override
        protected void initProcessor() throws AlgorithmMethodException {
            super.initProcessor();

            for (DataObject queryObject : operation.getObjects()) {
                // Each search is built from this operation's parameters, so the KNN and
                // approximation settings carry over, with the full object list removed and the
                // single query object set.
                ModifiableRecordImpl singleOpParams = new ModifiableRecordImpl(operation.getParams());
                singleOpParams.removeField("records");
                singleOpParams.setField("query_record", queryObject);
                //add fields which are needed to return, so this analyzed bellow
                singleOpParams.setField("fields_to_return", returnFields);

                KNNOperationApprox singleOp = OperationBuilder.build(singleOpParams, KNNOperationApprox.class, false);

                addProcessingItem(singleOp);
            }

            // Closing the queue after every item has been added marks that no more searches will
            // follow.
            queueClose();
        }

        @Override
        protected void processItem(KNNOperationApprox processingItem) throws AlgorithmMethodException {
            try {
                AbstractAnswer singleAnswer = algorithmToProcess.evaluate(processingItem);
                // Empty or non-ranked answers skip the object and pass the answer on to
                // skipObject.
                if (singleAnswer instanceof RankedAnswer &&
                        ((RankedAnswer) singleAnswer).getAnswerCount() > 0) {

                    helper.annotate(processingItem.getQueryObject(), (RankedAnswer) singleAnswer);
                } else {
                    helper.skipObject(processingItem.getQueryObject(), singleAnswer);
                }
            } catch (Exception e) {
                // A failed search or annotation skips the object.
                e.printStackTrace();
                helper.skipObject(processingItem.getQueryObject(), null);
            }
        }

        @Override
        @Nullable
        public ProcessObjectsAnswer finish() {
            return helper.getAnswer();
        }

    }

}
