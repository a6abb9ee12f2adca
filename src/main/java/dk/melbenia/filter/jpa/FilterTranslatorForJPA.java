/*
 * Turns a Filter tree, with optional sorting and paging, into a JPQL query over one entity aliased
 * e, and binds its named parameters. translate first walks the filter through buildWhereClause.
 * That method looks up a per-class Interpreter in a shared static map, or otherwise composes And,
 * Or and Not nodes itself, and every node writes into one WhereClause. The select list, from,
 * where and order by parts are then joined in that order. The query is created, each gathered
 * parameter is set on it, and offset and count are applied last.
 */
package dk.melbenia.filter.jpa;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.AndFilter;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.ContainsFilter;
import dk.melbenia.filter.core.IsNullFilter;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.core.NotFilter;
import dk.melbenia.filter.core.OrFilter;
import dk.melbenia.filter.jpa.interpreters.CompareFilterInterpreter;
import dk.melbenia.filter.jpa.interpreters.ContainsFilterInterpreter;
import dk.melbenia.filter.jpa.interpreters.Interpreter;
import dk.melbenia.filter.jpa.interpreters.IsNullFilterInterpreter;
import dk.melbenia.filter.jpa.interpreters.LikeFilterInterpreter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.SortDirection;
import dk.melbenia.filter.sort.Sorter;
import dk.melbenia.filter.sort.SorterEntry;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class FilterTranslatorForJPA {

    /**
     * Keyed by exact runtime class, so a subclass of a registered filter gets no interpreter. The
     * map is shared by every call to translate, and entries added through registerInterpreter stay
     * for the life of the class.
     */
    private static final Map<Class<? extends Filter>, Interpreter<? extends Filter>> interpreterMap = new HashMap<>();

    static {
        interpreterMap.put(LikeFilter.class, new LikeFilterInterpreter());
        interpreterMap.put(ContainsFilter.class, new ContainsFilterInterpreter());
        interpreterMap.put(CompareFilter.class, new CompareFilterInterpreter());
        interpreterMap.put(IsNullFilter.class, new IsNullFilterInterpreter());
    }

    /**
     * Replaces any interpreter already mapped to clazz. buildWhereClause consults this map before
     * its And, Or and Not branches, so registering one of those classes takes over their handling.
     */
    public static void registerInterpreter(Class<? extends Filter> clazz, Interpreter<? extends Filter> interpreter) {
        interpreterMap.put(clazz, interpreter);
    }

    /**
     * Accepts dot-separated paths whose every segment is a Java identifier and returns the input
     * unchanged. For example, "address.city" passes, while "a..b", ".a" and "a.1b" throw. The
     * limit of -1 keeps trailing empty segments, so "a." is caught too.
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

    /**
     * Selects whole entities by passing null fields.
     */
    public static Query translate(EntityManager entityManager, Class entityClass, Filter filter, Sorter sorter,
            Limit limit) {
        return translate(entityManager, null, entityClass, filter, sorter, limit);
    }

    /**
     * Example: filter And(age >= 18, name is null), sorted by name ascending, yields "select e
     * from Person e WHERE (e.age>=:param_0 AND e.name IS NULL) ORDER BY e.name ASC". The parameter
     * numbers come from a global counter.
     */
    public static Query translate(EntityManager entityManager, String[] fields, Class entityClass, Filter filter,
            Sorter sorter, Limit limit) {

        WhereClause whereClause = new WhereClause();
        // Built before the select text so that WHERE is written only when some filter actually
        // produced text.
        boolean clauseAppended = buildWhereClause(whereClause, filter);

        StringBuilder jpqlBuilder = new StringBuilder();
        jpqlBuilder.append("select ");

        // Null or empty fields select the alias itself; otherwise each field becomes "e.field",
        // separated by commas.
        if (fields == null || fields.length == 0) {
            jpqlBuilder.append("e");
        } else {
            boolean firstField = true;
            for (String field : fields) {
                if (!firstField) {
                    jpqlBuilder.append(", ");
                }

                jpqlBuilder.append("e.");
                jpqlBuilder.append(propertyPath(field));
                firstField = false;
            }
        }

        jpqlBuilder.append(" from ");
        // The JPQL entity name is taken from the simple class name.
        jpqlBuilder.append(entityClass.getSimpleName());
        jpqlBuilder.append(" e");

        if (clauseAppended) {
            jpqlBuilder.append(" WHERE ");
            jpqlBuilder.append(whereClause.getStatement());
        }

        if (sorter != null && !sorter.getSorterEntries().isEmpty()) {
            boolean firstOrderClause = true;
            for (SorterEntry entry : sorter.getSorterEntries()) {
                if (firstOrderClause) {
                    jpqlBuilder.append(" ORDER BY ");
                } else {
                    jpqlBuilder.append(", ");
                }

                jpqlBuilder.append("e.");
                jpqlBuilder.append(propertyPath(entry.getPropertyId()));
                // Any direction other than Ascending, null included, sorts descending.
                jpqlBuilder.append(entry.getDirection() == SortDirection.Ascending ? " ASC" : " DESC");
                firstOrderClause = false;
            }
        }

        // Parameters can only be set on a created query, so they are bound once the text is
        // complete.
        Query q = entityManager.createQuery(jpqlBuilder.toString());
        for (Map.Entry<String, Object> paramEntry : whereClause.getParameters().entrySet()) {
            q.setParameter(paramEntry.getKey(), paramEntry.getValue());
        }

        // A null limit leaves paging at the provider defaults.
        if (limit != null) {
            q.setFirstResult(limit.getOffset());
            q.setMaxResults(limit.getCount());
        }

        return q;
    }

    /**
     * Appends the filter's text to clause and returns whether anything was written; callers use
     * this to decide on separators and wrapping. A null filter, or a type with neither an
     * interpreter nor a composite branch, returns false and drops out of the query.
     */
    private static boolean buildWhereClause(WhereClause clause, Filter filter) {

        if (filter == null) {
            return false;
        }
        
        
        Interpreter interpreter = interpreterMap.get(filter.getClass());
        if (interpreter != null) {
            return interpreter.interpret(clause, filter);
        } else if (filter instanceof AndFilter) {

            AndFilter andFilter = (AndFilter) filter;
            // The parentheses are written only once a child has produced text, so an And or Or
            // that adds nothing leaves no "()" behind.
            int openIndex = clause.getStatementLength();
            boolean hasAddedFilter = false;
            for (Filter currentFilter : andFilter.getFilters()) {
                // Recording the offset before the child lets the separator be inserted in front of
                // it afterwards, and only if the child wrote something. Trace with children
                // writing "x" then "y": openIndex is 0 and the text is "x"; startIndex is 1 and
                // the text is "xy"; " AND " is inserted at 1, giving "x AND y"; wrapping gives "(x
                // AND y)".
                int startIndex = clause.getStatementLength();
                boolean statementAppended = buildWhereClause(clause, currentFilter);

                if (statementAppended) {
                    if (hasAddedFilter) {
                        clause.insertStatement(startIndex, " AND ");
                    }
                    hasAddedFilter = true;
                }
            }
            if (hasAddedFilter) {
                clause.insertStatement(openIndex, "(");
                clause.appendStatement(")");
            }

            return hasAddedFilter;
        } else if (filter instanceof OrFilter) {

            // Uses the same splicing as the And branch, joining children with OR instead.
            OrFilter orFilter = (OrFilter) filter;
            boolean hasAddedFilter = false;
            int openIndex = clause.getStatementLength();
            for (Filter currentFilter : orFilter.getFilters()) {
                int startIndex = clause.getStatementLength();
                boolean statementAppended = buildWhereClause(clause, currentFilter);

                if (statementAppended) {
                    if (hasAddedFilter) {
                        clause.insertStatement(startIndex, " OR ");
                    }
                    hasAddedFilter = true;
                }
            }
            if (hasAddedFilter) {
                clause.insertStatement(openIndex, "(");
                clause.appendStatement(")");
            }

            return hasAddedFilter;
        } else if (filter instanceof NotFilter) {

            NotFilter notFilter = (NotFilter) filter;

            // IS NULL under Not is written directly as IS NOT NULL rather than NOT (... IS NULL).
            if (notFilter.getFilterElement() instanceof IsNullFilter) {
                String propId = ((IsNullFilter) notFilter.getFilterElement()).getPropertyId();
                clause.appendStatement("e." + propertyPath(propId) + " IS NOT NULL");
                return true;

            } else {

                int startIndex = clause.getStatementLength();
                boolean statementAppended = buildWhereClause(clause, notFilter.getFilterElement());

                if (statementAppended) {
                    // Inserted at the child's start offset so that the child's text ends up inside
                    // the parentheses.
                    clause.insertStatement(startIndex, "NOT (");
                    
                    clause.appendStatement(")");
                    return true;
                } else {
                    return false;
                }

            }
        } else {
            return false;
        }
    }
}
