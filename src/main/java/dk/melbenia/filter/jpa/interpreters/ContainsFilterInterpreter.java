/*
 * Writes a ContainsFilter as a test that a bound value is among the elements of the collection at
 * the filter's property path. A null value makes it return false and write nothing, so an
 * enclosing And or Or leaves it out.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.core.ContainsFilter;
import dk.melbenia.filter.jpa.WhereClause;

public class ContainsFilterInterpreter extends AbstractInterpreter<ContainsFilter> {

    @Override
    public boolean interpret(WhereClause clause, ContainsFilter filter) {

        if (filter.getValue() == null) {
            return false;
        }
        String paramName = getParamName();

        // For example, property "tags" with param_2 gives ":param_2 in elements(e.tags)".
        String jpql = ":" + paramName + " in elements(e." + propertyPath(filter.getPropertyId()) + ")";

        clause.appendStatement(jpql);
        clause.appendParameter(paramName, filter.getValue());
        return true;
    }

    /**
     * Rejects any path whose dot-separated segments are not all Java identifiers.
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
