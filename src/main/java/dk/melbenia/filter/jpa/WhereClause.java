/*
 * Collects the JPQL condition text and named parameter values for one translate call. Composite
 * filters read the current length as an offset and later insert separators or parentheses there.
 */
package dk.melbenia.filter.jpa;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WhereClause {

    private StringBuilder statement;
    private Map<String, Object> parameterMap;

    public WhereClause() {
        this.statement = new StringBuilder();
        this.parameterMap = new HashMap<>();
    }

    public void appendStatement(String jpql) {
        statement.append(jpql);
    }

    public void insertStatement(int index, String jpql) {
        statement.insert(index, jpql);
    }

    /**
     * A repeated name overwrites the earlier value.
     */
    public void appendParameter(String parameter, Object value) {
        parameterMap.put(parameter, value);
    }

    public int getStatementLength() {
        return statement.length();
    }

    public String getStatement() {
        return statement.toString();
    }

    /**
     * Returns a read-only view, so values added later still show through it.
     */
    public Map<String, Object> getParameters() {
        return Collections.unmodifiableMap(parameterMap);
    }
}
