/*
 * Processor fed through a queue: subclasses add items with addProcessingItem and call queueClose
 * once no more will come. initProcessor runs on the first step. Each step polls at most one item
 * and processes it. Stepping continues until a poll finds the queue empty after it was closed.
 */
package velverix.operation.processing.impl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import velverix.algorithm.AlgorithmMethodException;
import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.OperationProcessor;

/**
 * Processes the items queued by initProcessor one a step, until the queue is closed and empty.
 */
public abstract class QueueOperationProcessor<O extends AbstractOperation, A extends AbstractAnswer, I> implements OperationProcessor<O, A> {
    protected final O operation;
    private final Queue<I> queue = new ConcurrentLinkedQueue<>();
    private boolean initialized;
    /**
     * Volatile, so a close made on another thread is seen by the stepping thread.
     */
    private volatile boolean closed;

    public QueueOperationProcessor(O operation) {
        this.operation = operation;
    }

    /**
     * An override that skips super leaves initialized false, so initProcessor runs again on every
     * step.
     */
    protected void initProcessor() throws AlgorithmMethodException {
        initialized = true;
    }

    protected void addProcessingItem(I item) {
        queue.add(item);
    }

    protected void queueClose() {
        closed = true;
    }

    protected abstract void processItem(I item) throws AlgorithmMethodException;

    @Override
    public boolean processStep() throws Exception {
        if (!initialized) {
            initProcessor();
        }
        I item = queue.poll();
        if (item != null) {
            processItem(item);
        }
        // An empty poll before close still returns true, so the caller keeps stepping and waits
        // for items; only an empty poll after close returns false.
        return item != null || !closed;
    }
}
