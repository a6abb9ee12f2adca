/*
 * Filter that combines child filters, which callers add and remove at runtime.
 */
package dk.melbenia.filter;

import java.util.List;

public interface FilterContainer extends Filter {
    
    public void addFilter(Filter filter);
    public void removeFilter(Filter filter);
    public List<Filter> getFilters();
    
}
