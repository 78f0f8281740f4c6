package velverix.operation;

import velverix.record.ModifiableRecord;

/**
 * Operation read from its params; built by {@link OperationBuilder}.
 */
public interface AbstractOperation {

    /**
     * The record that the operation's getters read.
     */
    ModifiableRecord getParams();

    /**
     * The name of the operation's kind, used in messages.
     */
    String getInnerType();
}
