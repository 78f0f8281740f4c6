/*
 * Answer type of a get-objects operation; it adds nothing to CRUDAnswer.
 */
package velverix.operation.crud.answer;

public class GetObjectsAnswer extends CRUDAnswer {
}
