/*
 * Keeps an ordered, changeable list of child filters for container filters. The varargs
 * constructor goes through the collection constructor, which copies the given filters into the
 * container's own list, so later changes to the caller's collection do not reach it.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FilterContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds the child filters shared by And and Or; subclasses only implement passesFilter.
 */
public abstract class AbstractFilterContainer implements FilterContainer {

    private final List<Filter> filters = new ArrayList<Filter>();

    public AbstractFilterContainer() {
    }

    public AbstractFilterContainer(Filter... filters) {
        this(Arrays.asList(filters));
    }

    public AbstractFilterContainer(Collection<Filter> filters) {
        this.filters.addAll(filters);
    }

    @Override
    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    @Override
    public void removeFilter(Filter filter) {
        filters.remove(filter);
    }

    /**
     * Returns the live list, so changes made through it alter which children the filter checks.
     */
    @Override
    public List<Filter> getFilters() {
        return filters;
    }
}
