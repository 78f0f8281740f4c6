/*
 * Refines join candidates: each step takes one ID set from the operation's queue, blocking until
 * one arrives, and loads its objects through the subclass. Every unordered pair is compared, and
 * pairs at or below the join threshold are collected. An empty set ends the run, and finish wraps
 * all the collected pairs in the answer.
 */
package velverix.operation.processing.impl;

import java.util.ArrayList;
import java.util.List;

import velverix.data.DataObject;
import velverix.distance.DistanceFunc;
import velverix.operation.answer.JoinQueryAnswer;
import velverix.operation.params.CandidateIDSetQueue;
import velverix.operation.processing.OperationProcessor;
import velverix.operation.search.JoinOperation;

/**
 * Answers the pairs of each candidate ID set, taken until an empty set, within the join's threshold.
 */
public abstract class RefineJoinProcessorBase implements OperationProcessor<JoinOperation, JoinQueryAnswer> {
    protected final JoinOperation operation;
    protected final CandidateIDSetQueue candidateIDSetQueue;
    protected final DistanceFunc<DataObject> distanceFunc;
    /**
     * Pairs from every set build up here, and finish hands this same list to the answer.
     */
    protected final List<DataObject[]> pairs = new ArrayList<>();

    public RefineJoinProcessorBase(JoinOperation operation, CandidateIDSetQueue candidateIDSetQueue, DistanceFunc<DataObject> distanceFunc) {
        this.operation = operation;
        this.candidateIDSetQueue = candidateIDSetQueue;
        this.distanceFunc = distanceFunc;
    }

    protected abstract List<DataObject> getObjects(List<String> ids);

    @Override
    public boolean processStep() throws Exception {
        // take blocks, so the run waits here until a set, or the ending empty list, is queued.
        List<String> ids = candidateIDSetQueue.getIDSetQueue().take();
        if (ids.isEmpty()) {
            return false;
        }
        List<DataObject> objects = getObjects(ids);
        float threshold = operation.getDistanceThreshold();
        for (int i = 0; i < objects.size(); i++) {
            // j starts after i, so each pair is tested once and no object is paired with itself;
            // three objects give (0,1), (0,2) and (1,2).
            for (int j = i + 1; j < objects.size(); j++) {
                // The threshold is also handed to the distance function as a bound; only a result
                // at or below it keeps the pair.
                if (distanceFunc.getDistance(objects.get(i), objects.get(j), threshold) <= threshold) {
                    pairs.add(new DataObject[]{objects.get(i), objects.get(j)});
                }
            }
        }
        return true;
    }

    @Override
    public JoinQueryAnswer finish() {
        return new JoinQueryAnswer(pairs);
    }
}
