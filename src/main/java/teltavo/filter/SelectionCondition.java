/*
 * Test on a single object for whether it is selected.
 */
package teltavo.filter;

public interface SelectionCondition<T> {

    boolean matches(T object);
}
