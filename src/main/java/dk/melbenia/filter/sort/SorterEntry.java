package dk.melbenia.filter.sort;

import dk.melbenia.filter.FiltrationItem;

public class SorterEntry {

    private final String propertyId;
    private final SortDirection direction;
    
    /**
     * Both arguments are required, so compare never sees a null property id or direction.
     */
    public SorterEntry(String propertyId, SortDirection direction) {
        if(propertyId == null) {
            throw new IllegalArgumentException("propertyid cannot be null.");
        }
        
        if(direction == null) {
            throw new IllegalArgumentException("direction cannot be null.");
        }
        
        this.propertyId = propertyId;
        this.direction = direction;
    }
    
    public SortDirection getDirection() {
        return direction;
    }
    
    public String getPropertyId() {
        return propertyId;
    }
    
    /**
     * Items are compared on this entry's property, and Descending reverses the result.
     */
    public SortResult compare(FiltrationItem item1, FiltrationItem item2) {
        Object prop1 = item1.getFiltrationProperty(this.propertyId);
        Object prop2 = item2.getFiltrationProperty(this.propertyId);
        
        // When the first property is not Comparable, including null, or the second is null, the pair
        // counts as Equal.
        if(prop1 instanceof Comparable && prop2 != null) {
            // compareTo receives the second property as it is, even when it is of another type.
            int result = ((Comparable)prop1).compareTo(prop2);
            if (result == 0) {
                return SortResult.Equal;
            } else {
                if (direction == SortDirection.Ascending) {
                    return result < 0 ? SortResult.LessThan : SortResult.GreaterThan;
                } else {
                    return result > 0 ? SortResult.LessThan : SortResult.GreaterThan;
                }
            }
        } else {
            return SortResult.Equal;
        }
    }
}
