/*
 * Writes an IsNullFilter as "e.<path> IS NULL", always returns true and binds no parameter. A Not
 * wrapping an IsNullFilter never reaches this class, because the translator writes IS NOT NULL
 * itself.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.core.IsNullFilter;
import dk.melbenia.filter.jpa.WhereClause;

public class IsNullFilterInterpreter extends AbstractInterpreter<IsNullFilter> {

    @Override
    public boolean interpret(WhereClause clause, IsNullFilter filter) {
        clause.appendStatement("e." + propertyPath(filter.getPropertyId()) + " IS NULL");
        return true;
    }

    /**
     * Throws IllegalArgumentException unless each dot-separated segment is a Java identifier.
     */
    private static String propertyPath(String propertyId) {
        if (propertyId == null || propertyId.isEmpty()) {
            throw new IllegalArgumentException("Invalid property id: " + propertyId);
        }
        for (String part : propertyId.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                throw new IllegalArgumentException("Invalid property id: " + propertyId);
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    throw new IllegalArgumentException("Invalid property id: " + propertyId);
                }
            }
        }
        return propertyId;
    }
    
}
