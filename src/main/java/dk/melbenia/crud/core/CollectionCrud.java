/*
 * Keeps beans in the List the caller passes in and changes that same list on create, update and
 * delete, so the caller sees every change. Each bean's id is read through its "id" property. Read,
 * update and delete find a bean by scanning for the first matching id. Listing wraps each bean in
 * a BeanFiltrationItem, keeps those the filter passes, sorts them with the sorter and cuts out the
 * limit window, firing the before-list event once at the start.
 */
package dk.melbenia.crud.core;

import dk.melbenia.crud.CrudListSpecification;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.BeanFiltrationItem;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.SortResult;
import dk.melbenia.filter.sort.Sorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Crud implementation over the caller's own List, not a copy; a bean's id is its "id" property.
 * @param <IDTYPE> type of the bean id
 * @param <BEANTYPE> type of the bean
 */
public class CollectionCrud<IDTYPE, BEANTYPE> extends BaseCompleteCrud<IDTYPE, BEANTYPE> {

    private static final String ID_PROPERTY = "id";

    private final List<BEANTYPE> collection;

    public CollectionCrud(List<BEANTYPE> collection) {
        this.collection = collection;
    }

    @Override
    public BEANTYPE read(IDTYPE id) {
        fireOnBeforeRead(id);
        int index = indexOf(id);
        // indexOf gives -1 when no bean has the id. The after-read event still fires, with a null
        // bean.
        BEANTYPE bean = index < 0 ? null : collection.get(index);
        fireOnRead(id, bean);
        return bean;
    }

    @Override
    public List<IDTYPE> listIds(Filter filter, Sorter sorter, Limit limit) {
        List<IDTYPE> ids = new ArrayList<IDTYPE>();
        for (BEANTYPE bean : list(filter, sorter, limit)) {
            ids.add(getIdForBean(bean));
        }
        return ids;
    }

    @Override
    public List<BEANTYPE> list(Filter filter, final Sorter sorter, Limit limit) {
        CrudListSpecification listSpec = new CrudListSpecification(filter, sorter, limit);
        fireOnBeforeList(listSpec);

        List<BeanFiltrationItem<BEANTYPE>> items = new ArrayList<BeanFiltrationItem<BEANTYPE>>();
        for (BEANTYPE bean : collection) {
            BeanFiltrationItem<BEANTYPE> item = new BeanFiltrationItem<BEANTYPE>(bean);
            // A null filter keeps every bean.
            if (filter == null || filter.passesFilter(item)) {
                items.add(item);
            }
        }

        if (sorter != null) {
            // Collections.sort is stable, so beans the sorter calls equal keep their order from
            // the list.
            Collections.sort(items, new Comparator<BeanFiltrationItem<BEANTYPE>>() {
                @Override
                public int compare(BeanFiltrationItem<BEANTYPE> item1, BeanFiltrationItem<BEANTYPE> item2) {
                    SortResult result = sorter.compare(item1, item2);
                    return result == SortResult.LessThan ? -1 : result == SortResult.GreaterThan ? 1 : 0;
                }
            });
        }

        // Clamping keeps the window inside the list. With 3 items and Limit(1, 1), from is 1 and
        // to is 2, giving the middle item. An offset of 5 makes from and to both 3, so the result
        // is empty.
        int from = 0;
        int to = items.size();
        if (limit != null) {
            from = Math.min(limit.getOffset(), to);
            to = Math.min(from + limit.getCount(), to);
        }

        List<BEANTYPE> beans = new ArrayList<BEANTYPE>();
        for (BeanFiltrationItem<BEANTYPE> item : items.subList(from, to)) {
            beans.add(item.getBean());
        }
        return beans;
    }

    /**
     * There is no bean class to make a new bean from.
     */
    @Override
    public IDTYPE create() {
        throw new UnsupportedOperationException("CollectionCrud cannot create a bean of its own");
    }

    @Override
    public <T extends BEANTYPE> IDTYPE create(T bean) {
        return getIdForBean(createAndRead(bean));
    }

    @Override
    public <T extends BEANTYPE> T createAndRead(T bean) {
        fireOnBeforeCreate(bean);
        collection.add(bean);
        fireOnCreate(getIdForBean(bean), bean);
        return bean;
    }

    @Override
    public BEANTYPE update(BEANTYPE bean) {
        IDTYPE id = getIdForBean(bean);
        fireOnBeforeUpdate(id, bean);
        // If no bean in the list has this id, the index is -1 and set throws
        // IndexOutOfBoundsException after the before-update event has already fired.
        collection.set(indexOf(id), bean);
        fireOnUpdate(id, bean);
        return bean;
    }

    @Override
    public void delete(IDTYPE id) {
        fireOnBeforeDelete(id);
        collection.remove(indexOf(id));
        fireOnDelete(id);
    }

    /**
     * Scans from the front and returns the first match, so with duplicate ids only the earliest
     * bean is read, updated or deleted.
     */
    private int indexOf(IDTYPE id) {
        for (int i = 0; i < collection.size(); i++) {
            if (id.equals(getIdForBean(collection.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The cast is unchecked, so an id property of another type only shows up where the caller uses
     * the id.
     */
    @SuppressWarnings("unchecked")
    private IDTYPE getIdForBean(BEANTYPE bean) {
        return (IDTYPE) new BeanFiltrationItem<BEANTYPE>(bean).getFiltrationProperty(ID_PROPERTY);
    }
}
