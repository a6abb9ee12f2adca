/*
 * Inverts the wrapped filter's result for every item, so a null item passes whenever the wrapped
 * filter rejects it, as AndFilter and OrFilter do.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FiltrationItem;

public class NotFilter implements Filter {

    private final Filter filter;
    
    public NotFilter(Filter element) {
        this.filter = element;
    }
    
    public Filter getFilterElement() {
        return filter;
    }
    
    @Override
    public boolean passesFilter(FiltrationItem item) {
        return !filter.passesFilter(item);
    }
}
