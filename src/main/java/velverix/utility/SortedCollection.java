/*
 * Keeps an ArrayList in comparator order by sorting the whole list again after each add or addAll.
 */
package velverix.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * List kept in the order of its comparator.
 */
public class SortedCollection<E> extends ArrayList<E> {
    protected final Comparator<? super E> comparator;

    public SortedCollection(int initialCapacity, Comparator<? super E> comparator) {
        super(initialCapacity);
        this.comparator = comparator;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // The list sort is stable, so equal elements keep their insertion order.
        sort(comparator);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        super.addAll(c);
        sort(comparator);
        // Reports a change only when c had elements, as the Collection contract requires.
        return !c.isEmpty();
    }
}
