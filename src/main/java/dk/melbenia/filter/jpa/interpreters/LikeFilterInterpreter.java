/*
 * Writes a LikeFilter as a JPQL LIKE against a bound pattern, with '!' as the escape character.
 * Case-insensitive filters wrap both sides in UPPER. A null value writes nothing and returns
 * false.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.jpa.WhereClause;

public class LikeFilterInterpreter extends AbstractInterpreter<LikeFilter> {

    private static final char ESCAPECHAR = '!';

    @Override
    public boolean interpret(WhereClause clause, LikeFilter filter) {
        
        if (filter.getValue() == null) {
            return false;
        }
        
        String searchString = filter.getValue();
        // Escape literal LIKE wildcards, then map '*' and '?' to their JPQL counterparts
        searchString = searchString.replace(String.valueOf(ESCAPECHAR), "" + ESCAPECHAR + ESCAPECHAR);
        searchString = searchString.replace("%", ESCAPECHAR + "%");
        searchString = searchString.replace("_", ESCAPECHAR + "_");
        // Runs after escaping so that the % and _ produced here stay unescaped and act as
        // wildcards.
        searchString = searchString.replace(LikeFilter.WILDCARD_MULTI, '%');
        searchString = searchString.replace(LikeFilter.WILDCARD_SINGLE, '_');

        String paramName = getParamName();
        String propertyId = propertyPath(filter.getPropertyId());

        StringBuilder sb = new StringBuilder();
        // Example of case-insensitive output: "UPPER(e.name) LIKE UPPER(:param_7) ESCAPE '!'".
        if (!filter.isCaseSensitive()) {
            sb.append("UPPER(e.").append(propertyId).append(")");
        } else {
            sb.append("e.").append(propertyId);
        }

        sb.append(" LIKE ");

        if (!filter.isCaseSensitive()) {
            sb.append("UPPER(:").append(paramName).append(")");
        } else {
            sb.append(":").append(paramName);
        }

        sb.append(" ESCAPE '").append(ESCAPECHAR).append("'");

        String jpql = sb.toString();

        clause.appendStatement(jpql);
        // The bound value is the transformed pattern, not the raw filter value.
        clause.appendParameter(paramName, searchString);
        return true;
    }

    /**
     * Applies the same identifier check to each dot-separated segment as the other interpreters.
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
