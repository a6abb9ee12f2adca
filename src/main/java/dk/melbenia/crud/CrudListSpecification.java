package dk.melbenia.crud;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

/**
 * The filter, sorter and limit of one list call, as handed to listeners before the list is made.
 */
public class CrudListSpecification {

    /**
     * Any of the three can be null, which leaves that step out.
     */
    private final Filter filter;
    /**
     * The fields are final, so a listener can read them but not replace them; EntityManagerCrud
     * builds its query from these getters.
     */
    private final Sorter sorter;
    private final Limit limit;

    public CrudListSpecification(Filter filter, Sorter sorter, Limit limit) {
        this.filter = filter;
        this.sorter = sorter;
        this.limit = limit;
    }

    public Filter getFilter() {
        return filter;
    }

    public Sorter getSorter() {
        return sorter;
    }

    public Limit getLimit() {
        return limit;
    }
}
