/*
 * Provides create, read, list, update and delete for one JPA entity class through an
 * EntityManager, firing the base class's before and after hooks around each operation. Writes go
 * through runInTransaction, which opens and commits its own EntityTransaction, joins one already
 * active, or simply runs the work, depending on a flag. Ids are read by reflection from the
 * @Id-annotated field. Listing hands the filter, sorter and limit to FilterTranslatorForJPA, which
 * builds the query.
 */
package dk.melbenia.crud.jpa;

import dk.melbenia.crud.CrudListSpecification;
import dk.melbenia.crud.core.BaseCompleteCrud;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.jpa.FilterTranslatorForJPA;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Id;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crud implementation backed by a JPA EntityManager.
 * @param <IDTYPE> type of the entity id
 * @param <BEANTYPE> type of the entity
 */
public class EntityManagerCrud<IDTYPE, BEANTYPE> extends BaseCompleteCrud<IDTYPE, BEANTYPE>{

    private final static Logger LOG = LoggerFactory.getLogger(EntityManagerCrud.class);

    /**
     * Of this interface, only getEntityClass is called in this class, by the deprecated
     * constructor.
     */
    @Deprecated
    public static interface EntityManagerCrudAssist<IDTYPE, BEANTYPE> {

        Class<BEANTYPE> getEntityClass();

        BEANTYPE createInstance();

        IDTYPE getIdForEntity(BEANTYPE bean);
    }

    private final EntityManager entityManager;
    private final Class<BEANTYPE> clazz;
    /**
     * Defaults to true; while true, runInTransaction begins and commits a transaction itself, and
     * when false it runs operations without begin or commit.
     */
    private boolean transactionsHandled = true;

    @Deprecated
    public EntityManagerCrud(EntityManager entityManager, EntityManagerCrudAssist<IDTYPE, BEANTYPE> assist) {
        this(entityManager, assist.getEntityClass());
    }
    
    public EntityManagerCrud(EntityManager em, Class<BEANTYPE> clazz) {
        this.entityManager = em;
        this.clazz = clazz;
        
        // The fields are assigned first, but a null argument still throws, so no instance escapes.
        if(em == null) {
            throw new NullPointerException("EntityManager was null");
        }
        
        if(clazz == null) {
            throw new NullPointerException("Class was null");
        }
    }

    @Override
    public BEANTYPE read(IDTYPE id) {
        
        fireOnBeforeRead(id);
        // find yields null for an unknown id, and that null is what fireOnRead and the caller
        // receive.
        final BEANTYPE entity = doRead(id);
        fireOnRead(id, entity);
        
        return entity;
    }

    @Override
    public List<IDTYPE> listIds(Filter filter, Sorter sorter, Limit limit) {
        CrudListSpecification listSpec = new CrudListSpecification(filter, sorter, limit);
        fireOnBeforeList(listSpec);

        // The query reads filter, sorter and limit back from listSpec, not from the parameters,
        // and projects only the id property's name.
        Query q = FilterTranslatorForJPA.translate(entityManager, new String[]{getIdProperty()}, clazz, listSpec.getFilter(), listSpec.getSorter(), listSpec.getLimit());
        return q.getResultList();
    }

    @Override
    public List<BEANTYPE> list(Filter filter, Sorter sorter, Limit limit) {
        CrudListSpecification listSpec = new CrudListSpecification(filter, sorter, limit);
        fireOnBeforeList(listSpec);

        Query q = FilterTranslatorForJPA.translate(entityManager, clazz, listSpec.getFilter(), listSpec.getSorter(), listSpec.getLimit());
        return q.getResultList();
    }

    @Override
    public IDTYPE create() {
        BEANTYPE entity;
        try {
            // This needs an accessible no-argument constructor; any failure is logged and null is
            // returned before any create hook fires.
            entity = clazz.newInstance();
        } catch (Exception ex) {
            LOG.error("Unable to create instance of class " + clazz.getCanonicalName(), ex);
            return null;
        }
        return create(entity);
    }

    @Override
    public <T extends BEANTYPE> IDTYPE create(T entity) {
        // The id is read from the merged copy returned by createAndRead, so a value generated
        // during the flush is visible.
        return getIdForEntity(createAndRead(entity));
    }

    @Override
    public <T extends BEANTYPE> T createAndRead(final T entity) {
        fireOnBeforeCreate(entity);
        
        // A one-element array lets the anonymous Runnable hand the merged instance back, since
        // captured locals must be final.
        final Object[] entityA = new Object[1];
        
        //Do CRUD operation inside transaction.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                // merge returns a managed instance that may differ from the argument; flush forces
                // the insert inside the transaction so generated ids are set before commit.
                entityA[0] = entityManager.merge(entity);
                entityManager.flush();
            }
        });
        
        IDTYPE id = getIdForEntity((BEANTYPE) entityA[0]);
        // Listeners get the original argument, while the id comes from the merged instance.
        fireOnCreate(id, entity);
        return (T)entityA[0];
    }

    @Override
    public BEANTYPE update(final BEANTYPE entity) {
        IDTYPE id = getIdForEntity(entity);
        fireOnBeforeUpdate(id, entity);
        
        //Do CRUD operation inside transaction.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                entityManager.merge(entity);
                entityManager.flush();
            }
        });
        
        // A second merge, outside runInTransaction, supplies the managed instance given to
        // listeners and returned.
        BEANTYPE mergedEntity = entityManager.merge(entity);
        fireOnUpdate(id, mergedEntity);
        return mergedEntity;
    }

    @Override
    public void delete(IDTYPE id) {
        fireOnBeforeDelete(id);
        // The entity is looked up before the transaction begins.
        final BEANTYPE entity = doRead(id);
        
        //Do CRUD operation inside transaction.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                entityManager.remove(entity);
                entityManager.flush();
            }
        });

        fireOnDelete(id);
    }

    private BEANTYPE doRead(IDTYPE id) {
        return entityManager.find(clazz, id);
    }

    private String getIdProperty() {
        Field field = getIdField();
        if (field != null) {
            return field.getName();
        }
        return null;
    }

    private IDTYPE getIdForEntity(BEANTYPE entity) {
        Field field = getIdField();
        if (field == null) {
            LOG.warn("Unable to find Id annotated field in entity.");
            return null;
        }
        // Makes private id fields readable.
        field.setAccessible(true);
        try {
            return (IDTYPE) field.get(entity);
        } catch (Exception ex) {
            LOG.error("Unable to retrieve value from Id field.", ex);
        }
        return null;
    }

    private Field getIdField() {
        /* Check fields recursively up the class hierarchy.*/
        Class currentClass = clazz;
        while (currentClass != null) {
            Field[] fields = currentClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.getAnnotation(Id.class) != null) {
                    return field;
                }
            }
            currentClass = currentClass.getSuperclass();
        }
        return null;
    }
        
    public void setTransactionsHandledByProvider(boolean transactionsHandled) {
        this.transactionsHandled = transactionsHandled; 
    }
    
    public boolean isTransactionsHandledByProvider() {
        return transactionsHandled;
    }
    
    protected void runInTransaction(Runnable operation) {
        // Only enforced when assertions are enabled.
        assert operation != null : "operation must not be null";
        
        if(isTransactionsHandledByProvider()) {
            EntityTransaction et = entityManager.getTransaction();

            // An active transaction is joined: the work runs without commit, leaving that to
            // whoever began it.
            if(et.isActive()) {
                operation.run();
            } else {
                try {
                    et.begin();
                    operation.run();
                    et.commit();
                } finally {
                    // After a successful commit the transaction is inactive, so rollback runs only
                    // when run or commit threw; the exception still propagates.
                    if(et.isActive()) {
                        et.rollback();
                    }
                }
            }
        } else {
            operation.run();
        }
    }
}
