/*
 * Base for single-property filters that stores the property id given at construction, which
 * subclasses read through getPropertyId when querying an item.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FilterComponent;

public abstract class AbstractFilterComponent implements FilterComponent {

    private final String propertyId;
    
    public AbstractFilterComponent(String propertyId) {
        this.propertyId = propertyId;
    }
    
    @Override
    public String getPropertyId() {
        return propertyId;
    }
    
}
