package dk.melbenia.crud;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import java.util.List;

/**
 * Create, read, update and delete access to beans of one type, each known by its id.
 * @param <IDTYPE> type of the bean id
 * @param <BEANTYPE> type of the bean
 */
public interface Crud<IDTYPE, BEANTYPE> {

    /**
     * Both implementations return null when no bean has this id.
     */
    BEANTYPE read(IDTYPE id);

    List<IDTYPE> listIds();

    List<BEANTYPE> list();

    IDTYPE create();

    <T extends BEANTYPE> IDTYPE create(T bean);

    <T extends BEANTYPE> T createAndRead(T bean);

    /**
     * The returned bean can be another instance than the argument, so callers should keep the
     * returned one.
     */
    BEANTYPE update(BEANTYPE bean);

    void delete(IDTYPE id);

    /**
     * A crud whose lists can be filtered, sorted and limited; a null argument leaves that step out.
     */
    public static interface Filterable<IDTYPE, BEANTYPE> extends Crud<IDTYPE, BEANTYPE> {

        List<IDTYPE> listIds(Filter filter, Sorter sorter, Limit limit);

        List<BEANTYPE> list(Filter filter, Sorter sorter);

        List<BEANTYPE> list(Filter filter, Sorter sorter, Limit limit);
    }
}
