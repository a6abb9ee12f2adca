/*
 * Filter tied to one named property that it reads from each item.
 */
package dk.melbenia.filter;

public interface FilterComponent extends Filter {

    public String getPropertyId();
    
}
