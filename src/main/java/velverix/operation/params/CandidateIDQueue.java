package velverix.operation.params;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import velverix.operation.AbstractOperation;
import velverix.operation.OperationBuilder;
import velverix.record.ModifiableRecordImpl;
import velverix.utility.proxy.annotations.Get;

/**
 * Operation carrying a queue of candidate IDs, ended by the empty string.
 */
public interface CandidateIDQueue extends AbstractOperation {
    String QUEUE_PARAM = "candidate_id_queue";

    @Get(field = QUEUE_PARAM)
    BlockingQueue<String> getIDQueue();

    /**
     * Copy of the operation that is also a CandidateIDQueue with room for size IDs and the end.
     */
    static <T> T addCandidateSetParams(Class<T> operationClass, AbstractOperation operation, int size) {
        // The params are copied, so adding the queue leaves the given operation's params
        // unchanged.
        ModifiableRecordImpl params = new ModifiableRecordImpl(operation.getParams());
        // Capacity size + 1 lets a producer put all size IDs and the empty-string end marker
        // without blocking.
        params.setField(QUEUE_PARAM, new LinkedBlockingQueue<String>(size + 1));
        return OperationBuilder.build(params, operationClass, false, CandidateIDQueue.class);
    }
}
