package teltavo.transformer.impl;

import velverix.data.DataObject;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.search.KNNOperation;

import teltavo.transformer.OperationTransformerChain;

/**
 * Raises {@code K} of a cache query {@link KNNOperation} to at least a minimal value and afterwards restores
 * the original {@code K} and trims the answer to the originally requested range.
 */
public class KNNCacheQueryTransformer implements OperationTransformerChain<KNNOperation, KNNOperation, RankedAnswer> {

    /**
     * Parameter name holding the original {@code K} of the operation
     */
    public static final String ORIGINAL_K = "original_k";

    /**
     * Lower bound for K while the cache query runs.
     */
    protected final int defaultMaxK;

    public KNNCacheQueryTransformer(int defaultMaxK) {
        this.defaultMaxK = defaultMaxK;
    }

    @Override
    public KNNOperation transformOperation(KNNOperation origOperation) {
        // Allow the answer to be sized to the set maximum number of returned results
        int originalK = origOperation.getK();
        // Enough results must be fetched to cover the skipped "from" positions too; e.g. K 10,
        // from 5, bound 100 gives K 100; K 90, from 20 gives 110.
        origOperation.setK(Math.max(originalK + origOperation.getFrom(), defaultMaxK));

        // Save the original value of K for the purpose of updating the operation in a latter stage of the chain
        origOperation.getParams().setField(ORIGINAL_K, originalK);

        return origOperation;
    }

    @Override
    public KNNOperation updateOrigOperation(KNNOperation origOperation, KNNOperation processedOperation,
            AbstractAnswer returnedAnswer) {
        if (returnedAnswer != null && returnedAnswer instanceof RankedAnswer && returnedAnswer.wasSuccessful()) {
            // Restored only when a successful ranked answer came back; otherwise the raised K and
            // the saved parameter stay in place.
            origOperation.setK(processedOperation.getParams().getField(ORIGINAL_K, Integer.TYPE));
            origOperation.getParams().removeField(ORIGINAL_K);
            return origOperation;
        } else {
            return origOperation;
        }
    }

    @Override
    public RankedAnswer updateAnswer(KNNOperation origOperation, KNNOperation processedOperation, AbstractAnswer returnedAnswer) {
        // Trims unless both "from" and the saved K are zero; any non-zero "from" always leads to
        // trimming.
        if (returnedAnswer != null && returnedAnswer instanceof RankedAnswer &&
                (processedOperation.getFrom() != processedOperation.getParams().getField(ORIGINAL_K, Integer.TYPE) ||
                        processedOperation.getFrom() != 0)) {
            DataObject[] answerObjects = ((RankedAnswer) returnedAnswer).getAnswerObjects();
            float[] answerDistances = ((RankedAnswer) returnedAnswer).getAnswerDistances();
            // End of the requested window, capped at the number of answers; e.g. from 5, K 10 and
            // 100 answers gives positions 5 to 14.
            int maxPosition = Math.min(((RankedAnswer) returnedAnswer).getAnswerCount(),
                    processedOperation.getFrom() + processedOperation.getParams().getField(ORIGINAL_K, Integer.TYPE));
            RankedAnswer.Builder answerBuilder = new RankedAnswer.Builder(processedOperation, RankedAnswer.class);
            for (int i = processedOperation.getFrom(); i < maxPosition; i++) {
                answerBuilder.add(answerObjects[i], answerDistances[i], null);
            }
            // Carries the status of the untrimmed answer over to the trimmed one.
            answerBuilder.errorCodeHelper.updateErrorCode(returnedAnswer.getStatus());
            return answerBuilder.getAnswer();
        } else if (!(returnedAnswer instanceof RankedAnswer)) {
            return null;
        } else {
            return (RankedAnswer) returnedAnswer;
        }
    }

}
