package dk.melbenia.filter.sort;

/**
 * Result of comparing two items when sorting.
 */
public enum SortResult {

    /**
     * Indicates that first argument to sort is less than second argument.
     */
    LessThan,
    /**
     * Indicates that the two elements are of the same value.
     */
    Equal,
    /**
     * Indicates that first argument to sort is greater than second argument.
     */
    GreaterThan;
}
