/*
 * Logical OR over the child filters: an item passes as soon as one child passes. Children are
 * checked in list order, and the rest are skipped after the first match.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FiltrationItem;

import java.util.Collection;

public class OrFilter extends AbstractFilterContainer {

    public OrFilter() {
        super();
    }

    public OrFilter(Filter... filter) {
        super(filter);
    }

    public OrFilter(Collection<Filter> filters) {
        super(filters);
    }

    @Override
    public boolean passesFilter(FiltrationItem item) {
        // A null item fails, and when there are no children every item fails.
        if (item == null) {
            return false;
        }

        for (Filter filter : getFilters()) {
            if (filter.passesFilter(item)) {
                return true;
            }
        }

        return false;
    }
}
