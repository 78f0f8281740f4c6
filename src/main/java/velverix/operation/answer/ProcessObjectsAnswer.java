/*
 * Status constants for answers that list processed objects; under ProcessingStatus.isSuccess, 207
 * still counts as success while 400 and 500 are failures.
 */
package velverix.operation.answer;

import velverix.utility.ProcessingStatus;

public class ProcessObjectsAnswer extends ListingAnswer {
    public static final ProcessingStatus OK_PROCESSED = new ProcessingStatus(200, "objects processed");
    public static final ProcessingStatus SOME_OBJECTS_PROCESSED = new ProcessingStatus(207, "some objects processed");
    public static final ProcessingStatus QUERY_OBJ_ERROR = new ProcessingStatus(400, "query object error");
    public static final ProcessingStatus ERROR_PROCESSING = new ProcessingStatus(500, "error processing objects");
}
