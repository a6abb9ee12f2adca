package dk.melbenia.filter.sort;

/**
 * Direction applied by SorterEntry when ordering two items.
 */
public enum SortDirection {

    /** Sort in ascending order.
     */
    Ascending,
    /** Sort in descending order.
     */
    Descending;
}
