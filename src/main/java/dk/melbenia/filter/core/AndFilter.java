/*
 * Logical AND over the child filters held by AbstractFilterContainer: an item passes only when
 * every child passes, and children are checked in list order, stopping at the first failure.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FiltrationItem;

import java.util.Collection;

public class AndFilter extends AbstractFilterContainer {

    public AndFilter() {
        super();
    }

    public AndFilter(Filter... filter) {
        super(filter);
    }

    public AndFilter(Collection<Filter> filters) {
        super(filters);
    }

    @Override
    public boolean passesFilter(FiltrationItem item) {
        // A null item fails even with no children, while a non-null item with no children passes.
        if (item == null) {
            return false;
        }

        for (Filter filter : getFilters()) {
            if (!filter.passesFilter(item)) {
                return false;
            }
        }

        return true;
    }
}
