/*
 * Holds objects ranked by distance, with their distances in a parallel array, and a Builder that
 * collects them. The Builder puts each object at its sorted position and trims both lists to k
 * entries. getAnswer copies the lists into a new instance of the requested answer class. The
 * answer's status is the worst one fed to errorCodeHelper, or OPERATION_OK when nothing worse was
 * fed.
 */
package velverix.operation.answer;

import java.util.ArrayList;
import java.util.List;

import velverix.data.DataObject;
import velverix.operation.AbstractOperation;
import velverix.operation.ReturnDataOperation;
import velverix.operation.helpers.ErrorCodeHelper;
import velverix.operation.params.KNN;

/**
 * Objects in ascending order of their distances.
 */
public class RankedAnswer extends ListingAnswer {
    protected float[] answerDistances = new float[0];

    public float[] getAnswerDistances() {
        return answerDistances;
    }

    public int getAnswerCount() {
        return answerObjects.length;
    }

    /**
     * Ranks the objects added; keeps the K nearest when the operation is a KNN one.
     */
    public static class Builder {
        protected final AbstractOperation operation;
        protected final Class<? extends RankedAnswer> answerClass;
        /**
         * Integer.MAX_VALUE for operations that are not KNN, so nothing is ever trimmed.
         */
        protected final int k;
        protected final List<DataObject> objects = new ArrayList<>();
        protected final List<Float> distances = new ArrayList<>();
        public final ErrorCodeHelper errorCodeHelper = new ErrorCodeHelper();

        public Builder(AbstractOperation operation, Class<? extends RankedAnswer> answerClass) {
            this.operation = operation;
            this.answerClass = answerClass;
            this.k = operation instanceof KNN ? ((KNN) operation).getK() : Integer.MAX_VALUE;
        }

        /**
         * All Builder methods lock the builder, so adds from several threads keep both lists in
         * step.
         */
        public synchronized void add(DataObject object, float distance, Object distanceBounds) {
            int position = 0;
            // The position lands after every equal distance, so ties keep their arrival order;
            // e.g. distances [1, 2, 2] and a new 2 give position 3.
            while (position < distances.size() && distances.get(position) <= distance) {
                position++;
            }
            // An object that would rank at index k or later is never kept; e.g. with k = 2 and
            // distances [1, 2], a new 2 gets position 2 and is dropped.
            if (position >= k) {
                return;
            }
            // For a ReturnDataOperation, the stored object is already reduced to the fields to
            // return.
            objects.add(position, operation instanceof ReturnDataOperation ? ((ReturnDataOperation) operation).returnData(object) : object);
            distances.add(position, distance);
            // One insert can leave k + 1 entries; e.g. with k = 2, adding 1.5 to [1, 2] gives [1,
            // 1.5, 2], and removing index 2 leaves [1, 1.5].
            if (objects.size() > k) {
                objects.remove(k);
                distances.remove(k);
            }
        }

        /**
         * The K-th distance so far; infinity until K objects are ranked.
         */
        public synchronized float getAnswerThreshold() {
            return distances.size() < k ? Float.POSITIVE_INFINITY : distances.get(k - 1);
        }

        public synchronized RankedAnswer getAnswer() {
            try {
                // The answer class needs a no-argument constructor; a reflection failure is
                // rethrown unchecked.
                RankedAnswer answer = answerClass.getDeclaredConstructor().newInstance();
                // OPERATION_OK is merged into the helper, so any worse status recorded earlier
                // wins.
                answer.setAnswer(errorCodeHelper.getErrorCode(OPERATION_OK), objects.toArray(new DataObject[0]));
                answer.answerDistances = new float[distances.size()];
                for (int i = 0; i < answer.answerDistances.length; i++) {
                    answer.answerDistances[i] = distances.get(i);
                }
                return answer;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
