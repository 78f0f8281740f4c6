/*
 * Lets a delete run with the default set of return fields and then feeds its result back:
 * transformOperation yields the operation to process, updateOrigOperation writes the listed
 * objects into the original's records, and updateAnswer passes on only a listing answer.
 */
package teltavo.transformer.impl;

import java.util.Arrays;

import velverix.operation.OperationBuilder;
import velverix.operation.ReturnDataOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.answer.ListingAnswer;
import velverix.operation.crud.DeleteOperation;
import velverix.record.ModifiableRecord;
import velverix.record.ModifiableRecordImpl;

import teltavo.transformer.OperationTransformerChain;

public class DeleteFilterTransformer implements OperationTransformerChain<DeleteOperation, DeleteOperation, ListingAnswer> {

    @Override
    public DeleteOperation transformOperation(DeleteOperation origOperation) {
        if (!Arrays.equals(origOperation.fieldsToReturn(), ReturnDataOperation.DEFAULT_LIST)) {
            ModifiableRecord newParams = new ModifiableRecordImpl(origOperation.getParams());
            // Set the fields to return to the default instead of user defined
            newParams.setField("fields_to_return", ReturnDataOperation.DEFAULT_LIST);
            return OperationBuilder.build(newParams, DeleteOperation.class, false);
        } else {
            // When the fields already equal the default list, the very same instance goes down the
            // chain.
            return origOperation;
        }
    }

    @Override
    public DeleteOperation updateOrigOperation(DeleteOperation origOperation, DeleteOperation processedOperation,
            AbstractAnswer returnedAnswer) {
        // Any other answer type, null included, leaves the original operation's parameters as they
        // were.
        if (returnedAnswer instanceof ListingAnswer) {
            // Replace the records with the objects returned in the answer
            origOperation.getParams().setField("records", ((ListingAnswer) returnedAnswer).getAnswerObjects());
        }
        // The original operation is changed in place and returned as the same instance.
        return origOperation;
    }

    @Override
    public ListingAnswer updateAnswer(DeleteOperation origOperation, DeleteOperation processedOperation,
            AbstractAnswer returnedAnswer) {
        if (returnedAnswer instanceof ListingAnswer) {
            return (ListingAnswer) returnedAnswer;
        } else {
            // Null here means the answer was missing or not a listing.
            return null;
        }
    }

}
