/*
 * Operation carrying a query object, read from its query_record parameter.
 */
package velverix.operation.search;

import velverix.data.DataObject;
import velverix.operation.AbstractOperation;
import velverix.utility.proxy.annotations.Get;

public interface QueryObjectOperation extends AbstractOperation {

    @Get(field = "query_record")
    DataObject getQueryObject();
}
