/*
 * Tests whether an item's property lies in the closed range from startValue to endValue.
 * compareValues returns the sign of its second argument relative to its first, and it ranks null
 * below every non-null value.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

/**
 * Returns true if the property value is between startValue and endValue inclusively.
 */
public class BetweenFilter<T> extends AbstractFilterComponent {

    private final T startValue;
    private final T endValue;

    public BetweenFilter(String propertyId, T startValue, T endValue) {
        super(propertyId);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public T getStartValue() {
        return startValue;
    }

    public T getEndValue() {
        return endValue;
    }

    @Override
    public boolean passesFilter(FiltrationItem item) {
        Object value = item.getFiltrationProperty(getPropertyId());
        // With start 1, end 10 and value 5, compareValues(1, 5) gives 1 and compareValues(10, 5)
        // gives -1, so the item passes.
        int comparedToStart = compareValues(startValue, value);
        int comparedToEnd = compareValues(endValue, value);

        return comparedToStart >= 0 && comparedToEnd <= 0;
    }

    protected int compareValues(Object value1, Object value2) {
        // Both null count as equal, so a null property passes when startValue is null but fails
        // against a non-null startValue.
        if (null == value1) {
            return null == value2 ? 0 : 1;
        } else if (null == value2) {
            return -1;
        }

        // Needs value1 to be Comparable and the property's class to be assignable from value1's
        // class, otherwise IllegalArgumentException is thrown.
        if (value1 instanceof Comparable && value2.getClass().isAssignableFrom(value1.getClass())) {
            // Negating makes the result the property's order relative to the bound, not the
            // bound's order relative to the property.
            return -((Comparable) value1).compareTo(value2);
        } else {
            throw new IllegalArgumentException("Could not compare the arguments: " + value1 + ", " + value2);
        }
    }
}
