package velverix.operation.params;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import velverix.operation.AbstractOperation;
import velverix.utility.proxy.annotations.Get;

/**
 * Operation carrying a queue of candidate ID sets, ended by an empty list.
 */
public interface CandidateIDSetQueue extends AbstractOperation {

    /**
     * Consumers stop at the first empty list; sets after it are never taken.
     */
    @Get(field = "candidate_id_set_queue")
    BlockingQueue<List<String>> getIDSetQueue();
}
