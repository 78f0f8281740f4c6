package teltavo.transformer.impl;

import velverix.data.DataObject;
import velverix.operation.params.CandidateIDQueue;
import velverix.operation.search.KNNRankObjectsOperation;

/**
 * Copies IDs of the objects of a {@link KNNRankObjectsOperation} to the candidate ID queue of the transformed operation
 */
public class PutIDsAsCandidatesTransformer extends AddCandidateIDQueueTransformer<KNNRankObjectsOperation> {

    public PutIDsAsCandidatesTransformer() {
        this(KNNRankObjectsOperation.class);
    }

    public PutIDsAsCandidatesTransformer(Class<KNNRankObjectsOperation> actualOpClass) {
        super(actualOpClass);
    }

    @Override
    public KNNRankObjectsOperation transformOperation(KNNRankObjectsOperation origOperation) {
        // The queue is sized to the object count, and the objects' IDs are queued in their
        // original order.
        KNNRankObjectsOperation retVal = CandidateIDQueue.addCandidateSetParams(actualOpClass, origOperation,
                origOperation.getObjectCount());
        for (DataObject dataObject : origOperation.getObjects()) {
            try {
                ((CandidateIDQueue) retVal).getIDQueue().put(dataObject.getID());
            } catch (InterruptedException e) {
                // Interruption while waiting on the queue is rethrown unchecked, because
                // transformOperation cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        }
        // add empty string to end the candidate set
        ((CandidateIDQueue) retVal).getIDQueue().add("");
        return retVal;
    }

}
