/*
 * Answer type of an update operation; it adds nothing to CRUDAnswer.
 */
package velverix.operation.crud.answer;

public class UpdateAnswer extends CRUDAnswer {
}
