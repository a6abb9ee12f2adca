package dk.melbenia.filter;

/**
 * An FiltrationItem is the item handled by the filter. A possible implementation would be to map the filter to a
 * database table, where the name refers to a column name and the value would be the value in the column and then the
 * FiltrationItem would represent the row in the table.
 */
public interface FiltrationItem {

    /**
     * Returns the value for the given name, or null when the item has none.
     */
    Object getFiltrationProperty(String name);
}
