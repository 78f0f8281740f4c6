/*
 * Caches operation answers under a string key and serves them back to later operations of the same
 * class. One processor is built per operation: if the operation carries an "answer" parameter,
 * that answer is stored through the subclass's putIfAbsent; otherwise the answer for the
 * operation's key is looked up through getCachedAnswer. Keys come from paramGetter, and filter
 * decides which operations may be stored. Subclasses supply the storage itself.
 */
package teltavo.cache;

import java.util.function.Function;
import java.util.function.Predicate;

import velverix.algorithm.Algorithm;
import velverix.algorithm.AlgorithmMethodException;
import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.processing.ProcessorConfiguration;
import velverix.operation.processing.impl.OneStepProcessor;
import velverix.utility.ExtendedProperties;

/**
 * Cache node
 */
public abstract class OperationCache<TRequest extends AbstractOperation, TAnswer extends AbstractAnswer> extends Algorithm {
    public static final long DEFAULT_MAX_TIME_MS =  5 * 60 * 1000; // 5 minutes
    public static final int DEFAULT_MAX_ENTRIES =   1000; // 1000 entries
    public static final String ANSWER_PARAM = "answer";

    protected final Class<TRequest> operationClass;
    protected final Class<TAnswer> answerClass;
    protected final Predicate<TRequest> filter;
    protected final Function<TRequest, String> paramGetter;
    protected long maxTime = DEFAULT_MAX_TIME_MS;
    protected int maxEntries = DEFAULT_MAX_ENTRIES;

    /**
     * Accepts every operation for storing, keys each one by its toString(), and uses the default
     * time and entry limits.
     */
    public OperationCache(String name, Class<TRequest> operationClass, Class<TAnswer> answerClass) throws IllegalArgumentException {
        this(name, operationClass, answerClass, operation -> true,
                operation -> operation.toString(),
                DEFAULT_MAX_TIME_MS, DEFAULT_MAX_ENTRIES);
    }

    public OperationCache(String name, Class<TRequest> operationClass, Class<TAnswer> answerClass,
                          Predicate<TRequest> filter, Function<TRequest, String> paramGetter,
                          long maxTime, int maxEntries) throws IllegalArgumentException {
        super(name, defaultConfiguration());
        this.operationClass = operationClass;
        this.answerClass = answerClass;
        this.filter = filter;
        this.paramGetter = paramGetter;
        this.maxEntries = maxEntries;
        this.maxTime = maxTime;
    }

    protected static ExtendedProperties defaultConfiguration() {
        ExtendedProperties defaultConfig = new ExtendedProperties();
        // Registers the operation logger as executor number 1 on every cache node.
        defaultConfig.put("executors.1", "velverix.algorithm.executor.OperationLogger");
        return defaultConfig;
    }

    @Override
    protected void registerProcessors() {
        super.registerProcessors();

        // The choice is made for each operation: the presence of the answer field, not the
        // operation class, decides between storing and lookup, and both run sequentially.
        handler.register(ProcessorConfiguration.create(operationClass, AbstractAnswer.class)
                .withProcessor(operation -> (operation.getParams().containsField(ANSWER_PARAM)) ? new AddToCacheProcessor(operation) : new UseCacheProcessor(operation))
                .executeSequential().build()
        );
    }

    abstract TAnswer getCachedAnswer(String s);

    abstract TAnswer putIfAbsent(String s, TAnswer tAnswer);

    protected class UseCacheProcessor extends OneStepProcessor<TRequest, TAnswer> {
        private TAnswer cachedAnswer;

        public UseCacheProcessor(TRequest operation) {
            super(operation);
        }

        protected void process() throws AlgorithmMethodException {
            // On a miss cachedAnswer stays null, so finish() returns null.
            if ((cachedAnswer = getCachedAnswer(paramGetter.apply(operation))) != null) {
            }
        }

        @Override
        public TAnswer finish() {
            return cachedAnswer;
        }
    }

    protected class AddToCacheProcessor extends OneStepProcessor<TRequest, AbstractAnswer> {
        public AddToCacheProcessor(TRequest operation) {
            super(operation);
        }

        protected void process() throws AlgorithmMethodException {
            // Operations rejected by the filter are not stored, but finish() still returns their
            // answer.
            if (!OperationCache.this.filter.test(this.operation)) {
                return;
            }

            TAnswer answer = this.operation.getParams().getField(ANSWER_PARAM, answerClass);
            // Only successful answers are stored, and an existing entry for the same key is kept
            // rather than replaced.
            if (answer.wasSuccessful() && putIfAbsent(paramGetter.apply(operation), answer) == null) {
            }
        }

        @Override
        public TAnswer finish() {
            return this.operation.getParams().getField(ANSWER_PARAM, answerClass);
        }
    }
}
