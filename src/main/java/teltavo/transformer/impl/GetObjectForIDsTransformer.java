/*
 * Turns a data-returning operation into a fetch of objects by the IDs held in its id_list
 * parameter, keeping its fields to return. It then strips id_list from the original and hands the
 * answer on unchanged.
 */
package teltavo.transformer.impl;

import velverix.data.DataObject;
import velverix.operation.OperationBuilder;
import velverix.operation.ReturnDataOperation;
import velverix.operation.answer.AbstractAnswer;
import velverix.operation.crud.GetObjectsOperation;

import teltavo.transformer.OperationTransformerChain;

public class GetObjectForIDsTransformer implements OperationTransformerChain<ReturnDataOperation, GetObjectsOperation, AbstractAnswer> {

    @Override
    public GetObjectsOperation transformOperation(ReturnDataOperation origOperation) {
        // A missing id_list gives an empty records array rather than a failure.
        return OperationBuilder.create(GetObjectsOperation.class)
                .addParam("records", origOperation.getParams().getField("id_list", DataObject[].class, new DataObject[]{}))
                .addParam("fields_to_return", origOperation.fieldsToReturn())
                .build();
    }

    @Override
    public ReturnDataOperation updateOrigOperation(ReturnDataOperation origOperation, GetObjectsOperation processedOperation,
            AbstractAnswer returnedAnswer) {
        // This mutates the original, so transforming it again would build a fetch with no records.
        origOperation.getParams().removeField("id_list");
        return origOperation;
    }

    @Override
    public AbstractAnswer updateAnswer(ReturnDataOperation origOperation, GetObjectsOperation processedOperation,
            AbstractAnswer returnedAnswer) {
        return returnedAnswer;
    }

}
