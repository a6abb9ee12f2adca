package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

/**
 * Matches a String property against the value used as a regular expression, where % is a wildcard for any
 * sequence of characters. The match can be case sensitive or case insensitive.
 */
public class LikeFilter extends AbstractFilterComponent {

    public static final char WILDCARD_SINGLE = '?';
    public static final char WILDCARD_MULTI = '*';
    
    private final float precision;
    private final boolean caseSensitive;
    private final String value;
    
    /**
     * Precision is clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    public LikeFilter(String propertyId, String value, float precision, boolean caseSensitive) {
        super(propertyId);
        this.value = value;
        if(precision > 1) {
            precision = 1;
        }
        if(precision < 0) {
            precision = 0;
        }
        this.precision = precision;
        this.caseSensitive = caseSensitive;

    }

    public LikeFilter(String propertyId, String value, boolean caseSensitive) {
        this(propertyId, value, 1, caseSensitive);

    }

    public LikeFilter(String propertyId, String value) {
        this(propertyId, value, 1, true);
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * True only when precision is exactly 1, which is the default of the shorter constructors.
     */
    public boolean isPrecise() {
        return 1f == precision;
    }
    
    public String getValue() {
        return value;
    }
    
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
    
    @Override
    public boolean passesFilter(FiltrationItem item) {
        Object value = item.getFiltrationProperty(getPropertyId());
        
        // Non-String properties, including null, never pass.
        if(value instanceof String == false) {
            return false;
        }
        
        String colValue = (String) value;
        
        // Convert the wildcard % to match java regex
        String pattern = getValue().replace("%", ".*");
        

        // The whole property must match the pattern, because String.matches anchors at both ends.
        if(isCaseSensitive()) {
            return colValue.matches(pattern);
        } else {
            // The (?iu) flags make the match ignore case, leaving escapes such as \d as they are.
            return colValue.matches("(?iu)" + pattern);
        }
    }
}
