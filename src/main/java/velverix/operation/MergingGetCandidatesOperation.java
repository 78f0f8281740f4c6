/*
 * Declares an empty class with no fields or methods.
 */
package velverix.operation;

public class MergingGetCandidatesOperation {
}
