/*
 * Refines candidates for a query object: each step takes one ID from the queue, blocking until one
 * arrives, and loads the object through the subclass. The object's distance to the query object is
 * added to a ranked builder, which keeps the k nearest for KNN operations. The empty ID ends the
 * run, and finish returns the builder's ranked answer.
 */
package velverix.operation.processing.impl;

import velverix.data.DataObject;
import velverix.distance.DistanceFunc;
import velverix.operation.answer.RankedAnswer;
import velverix.operation.params.CandidateIDQueue;
import velverix.operation.processing.OperationProcessor;
import velverix.operation.search.QueryObjectOperation;

/**
 * Ranks the candidates taken from the queue until the empty ID by their distance to the query object.
 */
public abstract class RefineProcessorBase implements OperationProcessor<QueryObjectOperation, RankedAnswer> {
    protected final QueryObjectOperation operation;
    protected final CandidateIDQueue candidateIDQueue;
    protected final Helper helper;

    public RefineProcessorBase(QueryObjectOperation operation, CandidateIDQueue candidateIDQueue, DistanceFunc<DataObject> distanceFunc) {
        this.operation = operation;
        this.candidateIDQueue = candidateIDQueue;
        // Built after operation is assigned, since the Helper reads it through
        // RefineProcessorBase.this in its constructor.
        this.helper = new Helper(distanceFunc);
    }

    /**
     * @return the candidate, or null to skip it
     */
    protected abstract DataObject getObject(String id);

    public QueryObjectOperation getOperation() {
        return operation;
    }

    @Override
    public boolean processStep() throws Exception {
        String id = candidateIDQueue.getIDQueue().take();
        if (id.isEmpty()) {
            return false;
        }
        DataObject object = getObject(id);
        // An ID that loads no object is skipped, but the step still reports that work is left.
        if (object != null) {
            // The current k-th distance is passed as a bound, and stays infinity until k objects
            // are ranked.
            helper.add(object, helper.getDistanceFunc().getDistance(operation.getQueryObject(), object, helper.getAnswerThreshold()), null);
        }
        return true;
    }

    @Override
    public RankedAnswer finish() {
        return helper.getAnswer();
    }

    /**
     * An inner class, so the builder is tied to this processor's operation, which sets k and the
     * fields to return.
     */
    public class Helper extends RankedAnswer.Builder {
        protected final DistanceFunc<DataObject> distanceFunc;

        public Helper(DistanceFunc<DataObject> distanceFunc) {
            super(RefineProcessorBase.this.operation, RankedAnswer.class);
            this.distanceFunc = distanceFunc;
        }

        public DistanceFunc<DataObject> getDistanceFunc() {
            return distanceFunc;
        }
    }
}
