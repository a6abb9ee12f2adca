/*
 * Compares two items by an ordered list of SorterEntry keys. The first entry that finds the items
 * unequal decides the result, and later entries only break ties. Equal is returned when every
 * entry agrees or the list is empty.
 */
package dk.melbenia.filter.sort;

import dk.melbenia.filter.FiltrationItem;

import java.util.Arrays;
import java.util.List;

public class Sorter {

    private final List<SorterEntry> elements;

    public Sorter(List<SorterEntry> elements) {
        this.elements = elements;
    }
    
    public Sorter(SorterEntry... entries) {
        // Arrays.asList returns a fixed-size list backed by the given array.
        this(Arrays.asList(entries));
    }
    
    public Sorter(String propertyId) {
        this(propertyId, SortDirection.Ascending);
    }
    
    public Sorter(String propertyId, SortDirection direction) {
        this(new SorterEntry(propertyId, direction));
    }
    
    public List<SorterEntry> getSorterEntries() {
        return elements;
    }
    
    public SortResult compare(FiltrationItem filterItem1, FiltrationItem filterItem2) {
        for(SorterEntry entry : elements) {
            SortResult result = entry.compare(filterItem1, filterItem2);
            // Since SorterEntry already applies its direction, its LessThan or GreaterThan is
            // passed through unchanged.
            if(result != SortResult.Equal) {
                return result;
            }
        }
        
        return SortResult.Equal;
    }
}
