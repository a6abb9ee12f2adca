/*
 * Supplies the parameterless list forms and the listener registry, so a crud implementation only
 * has to write the full listIds and list plus the single-bean operations. The short forms pass
 * null for each left-out filter, sorter or limit, so every list call ends in the subclass's
 * three-argument list. Listeners live in one shared list. Each protected fire method calls them in
 * the order they were added, and subclasses call the before method, do the work, then call the
 * after method.
 */
package dk.melbenia.crud.core;

import dk.melbenia.crud.Crud;
import dk.melbenia.crud.CrudListSpecification;
import dk.melbenia.crud.CrudListener;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.sort.Sorter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the short list forms and the listener events to every crud; subclasses do the operations and
 * fire the events around them.
 * @param <IDTYPE> type of the bean id
 * @param <BEANTYPE> type of the bean
 */
public abstract class BaseCompleteCrud<IDTYPE, BEANTYPE> implements Crud.Filterable<IDTYPE, BEANTYPE> {

    /**
     * Kept in registration order. A listener added twice is called twice per event, and
     * removeListener drops only one of those entries.
     */
    private final List<CrudListener<IDTYPE, BEANTYPE>> listeners = new ArrayList<CrudListener<IDTYPE, BEANTYPE>>();

    @Override
    public List<IDTYPE> listIds() {
        return listIds(null, null, null);
    }

    @Override
    public List<BEANTYPE> list() {
        return list(null, null, null);
    }

    @Override
    public List<BEANTYPE> list(Filter filter, Sorter sorter) {
        return list(filter, sorter, null);
    }

    public void addListener(CrudListener<IDTYPE, BEANTYPE> listener) {
        listeners.add(listener);
    }

    public void removeListener(CrudListener<IDTYPE, BEANTYPE> listener) {
        listeners.remove(listener);
    }

    /**
     * A listener that throws stops this loop, so later listeners miss the event. Subclasses fire
     * before-events first, so the operation itself is then not done either. Adding or removing a
     * listener from inside a callback can make the loop throw ConcurrentModificationException.
     */
    protected void fireOnBeforeRead(IDTYPE id) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onBeforeRead(id);
        }
    }

    protected void fireOnRead(IDTYPE id, BEANTYPE bean) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onRead(id, bean);
        }
    }

    protected void fireOnBeforeList(CrudListSpecification listSpec) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onBeforeList(listSpec);
        }
    }

    protected void fireOnBeforeCreate(BEANTYPE bean) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onBeforeCreate(bean);
        }
    }

    protected void fireOnCreate(IDTYPE id, BEANTYPE bean) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onCreate(id, bean);
        }
    }

    protected void fireOnBeforeUpdate(IDTYPE id, BEANTYPE bean) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onBeforeUpdate(id, bean);
        }
    }

    protected void fireOnUpdate(IDTYPE id, BEANTYPE bean) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onUpdate(id, bean);
        }
    }

    protected void fireOnBeforeDelete(IDTYPE id) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onBeforeDelete(id);
        }
    }

    protected void fireOnDelete(IDTYPE id) {
        for (CrudListener<IDTYPE, BEANTYPE> listener : listeners) {
            listener.onDelete(id);
        }
    }
}
