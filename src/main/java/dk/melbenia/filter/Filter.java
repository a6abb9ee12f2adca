package dk.melbenia.filter;

/**
 * Implemented by both single-property tests and containers that combine other filters.
 */
public interface Filter {

    /**
     * Returns true if the item matches the filter. <br/>
     * Implementation: Should always return the same result on all calls with the same parameters.
     */
    boolean passesFilter(FiltrationItem item);
}
