/*
 * Passes an item whose property is a Collection containing the configured value, as decided by
 * that collection's contains; a null property or one of any other type fails.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

import java.util.Collection;

/**
 * Returns true if the underlying collection contains the object value.
 */
public class ContainsFilter extends AbstractFilterComponent {

    private final Object value;

    public ContainsFilter(String propertyId, Object value) {
        super(propertyId);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean passesFilter(FiltrationItem item) {
        Object o = item.getFiltrationProperty(super.getPropertyId());
        if (o instanceof Collection) {
            // The raw cast lets a value of any type be looked up, whatever the collection's
            // element type.
            return ((Collection) o).contains(value);
        } else {
            return false;
        }
    }
}
