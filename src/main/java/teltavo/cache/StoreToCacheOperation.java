/*
 * Declares the operation type "storeToCache", marked deprecated, whose two required parameters,
 * read through annotated getters, are the operation to cache and its answer.
 */
package teltavo.cache;

import velverix.operation.AbstractOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.utility.proxy.annotations.Get;
import velverix.utility.proxy.annotations.Required;

@Deprecated
public interface StoreToCacheOperation extends AbstractOperation {
    /**
     * Returned by getInnerType() as this operation's type name.
     */
    String TYPE_STRING = "storeToCache";
    String OPERATION_PARAM = "operation";
    String ANSWER_PARAM = "answer";

    default String getInnerType() {
        return TYPE_STRING;
    }

    @Get(field = OPERATION_PARAM)
    @Required
    AbstractOperation getOperation();

    @Get(field = ANSWER_PARAM)
    @Required
    AbstractAnswer getAnswer();

}
