/*
 * Compares an item's property with a fixed value using one of five comparison types. Equals relies
 * on equals and never throws. The ordering types go through compareValue, which returns the sign
 * of the item's value relative to the fixed value and ranks null below any non-null value.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

/**
 * A comparison method implemented for all object types. If the object value implements Comparable, this can
 * be used to compare non-equals. The types need not be identical, but value2.class needs to be assignable from
 * value1.class.
 */
public class CompareFilter<T> extends AbstractFilterComponent {

    public static enum CompareType {
        Equals, LessThan, LessOrEqual, GreaterThan, GreaterOrEqual
    }
    private final T value;
    private final CompareType compareType;

    public CompareFilter(String propertyId, T value, CompareType compareType) {
        super(propertyId);
        this.value = value;
        this.compareType = compareType;
    }

    public T getValue() {
        return value;
    }

    public CompareType getCompareType() {
        return compareType;
    }

    @Override
    public boolean passesFilter(FiltrationItem item) {
        // This local shadows the field, so this.value is the fixed value and value is the item's
        // property.
        Object value = item.getFiltrationProperty(getPropertyId());

        switch (getCompareType()) {
            case Equals:
                // A null fixed value matches only a null property.
                return null == this.value ? null == value : this.value.equals(value);
            case GreaterThan:
                // With a fixed value of 10 and a property of 12, compareValue gives
                // -(10.compareTo(12)) = 1, so GreaterThan passes.
                return compareValue(value) > 0;
            case LessThan:
                return compareValue(value) < 0;
            case GreaterOrEqual:
                return compareValue(value) >= 0;
            case LessOrEqual:
                return compareValue(value) <= 0;
        }

        // No current constant reaches this line, and a null compareType throws
        // NullPointerException at the switch instead.
        return false;
    }

    protected int compareValue(Object value1) {
        if (null == value) {
            return null == value1 ? 0 : 1;
        } else if (null == value1) {
            return -1;
        }

        // Throws IllegalArgumentException when the fixed value is not Comparable or the property's
        // class is not assignable from it.
        if (getValue() instanceof Comparable && value1.getClass().isAssignableFrom(getValue().getClass())) {
            return -((Comparable) getValue()).compareTo(value1);
        } else {
            throw new IllegalArgumentException("Could not compare the arguments: " + value1 + ", " + getValue());
        }
    }
}
