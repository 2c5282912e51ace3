/*
 * Comparator for PrioritizedEntry elements, keyed on each descriptor's priority.
 */
package app.access;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PriorityComparator<T> implements Comparator<T> {

    // orders by descending priority
    @Override
    public final int compare(T a, T b) {
        // Arguments are swapped, b before a, so higher values sort first; other element types
        // throw ClassCastException.
        return ComparisonsKt.compareValues(((PrioritizedEntry) b).getDescriptor().getPriority(),
                ((PrioritizedEntry) a).getDescriptor().getPriority());
    }
}
