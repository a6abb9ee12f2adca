/*
 * Thin entry point whose two translate overloads pass straight through to FilterTranslatorForJPA;
 * the first selects whole entities by passing null fields.
 */
package dk.melbenia.filter.jpa;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class FiltrationJpaTranslator {

    public static Query translate(EntityManager entityManager, Class entityClass, Filter filter, Sorter sorter,
            Limit limit) {
        return FilterTranslatorForJPA.translate(entityManager, null, entityClass, filter, sorter, limit);
    }

    public static Query translate(EntityManager entityManager, String[] fields, Class entityClass, Filter filter,
            Sorter sorter, Limit limit) {
        return FilterTranslatorForJPA.translate(entityManager, fields, entityClass, filter, sorter, limit);
    }
}
