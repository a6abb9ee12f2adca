/*
 * Writes one CompareFilter as a comparison between a property path and a named parameter,
 * appending both the text and the value to the clause. It always returns true, binding the value
 * as given, null included.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.jpa.WhereClause;

public class CompareFilterInterpreter extends AbstractInterpreter<CompareFilter> {

    @Override
    public boolean interpret(WhereClause clause, CompareFilter filter) {
        
        String paramName = getParamName();
        String operator = null;
        // Maps the compare type to its JPQL operator.
        switch (filter.getCompareType()) {
            case Equals:
                operator = "=";
                break;
            case GreaterOrEqual:
                operator = ">=";
                break;
            case GreaterThan:
                operator = ">";
                break;
            case LessOrEqual:
                operator = "<=";
                break;
            case LessThan:
                operator = "<";
                break;
        }

        // No spaces surround the operator. For example, property "age" with GreaterOrEqual and
        // param_4 gives "e.age>=:param_4".
        String jpql = "e." + propertyPath(filter.getPropertyId()) + operator + ":" + paramName;
        
        clause.appendStatement(jpql);
        clause.appendParameter(paramName, filter.getValue());
        return true;
    }

    /**
     * Throws IllegalArgumentException unless every dot-separated segment is a Java identifier.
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
