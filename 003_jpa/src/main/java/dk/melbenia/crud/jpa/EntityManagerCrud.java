package dk.melbenia.crud.jpa;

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

public class EntityManagerCrud<IDTYPE, BEANTYPE> extends BaseCompleteCrud<IDTYPE, BEANTYPE> {
    private static final Logger LOG = LoggerFactory.getLogger(EntityManagerCrud.class);
    
    @Deprecated
    public static interface EntityManagerCrudAssist<IDTYPE, BEANTYPE> {

        Class<BEANTYPE> getEntityClass();

        BEANTYPE createInstance();

        IDTYPE getIdForEntity(BEANTYPE bean);
    }
    private final EntityManager entityManager;
    private final Class<BEANTYPE> clazz;
    private boolean transactionsHandled = true;

    @Deprecated
    public EntityManagerCrud(EntityManager entityManager, EntityManagerCrudAssist<IDTYPE, BEANTYPE> assist) {
        this(entityManager, assist.getEntityClass());
    }

    public EntityManagerCrud(EntityManager entityManager, Class<BEANTYPE> clazz) {
        this.entityManager = entityManager;
        this.clazz = clazz;

        if (entityManager == null) {
            throw new NullPointerException("EntityManager was null");
        }

        if (clazz == null) {
            throw new NullPointerException("Class was null");
        }
    }

    @Override
    public BEANTYPE read(IDTYPE id) {
        fireOnBeforeRead(id);
        BEANTYPE entity = doRead(id);
        fireOnRead(id, entity);
        return entity;
    }

    @Override
    public List<IDTYPE> listIds(Filter filter, Sorter sorter, Limit limit) {
        // Selects only the id property instead of whole entities.
        Query q = FilterTranslatorForJPA.translate(entityManager, new String[]{getIdProperty()}, clazz, filter, sorter, limit);
        return q.getResultList();
    }

    @Override
    public List<BEANTYPE> list(Filter filter, Sorter sorter, Limit limit) {
        Query q = FilterTranslatorForJPA.translate(entityManager, clazz, filter, sorter, limit);
        return q.getResultList();
    }

    @Override
    public IDTYPE create() {
       BEANTYPE entity;
       
       // Needs an accessible no-argument constructor. On failure this logs and returns null
       // instead of throwing.
       try {
           entity = clazz.newInstance();
       } catch(Exception ex) {
           LOG.error("Unable to create instance of class " + clazz.getCanonicalName(), ex);
           return null;
       }
       
       return create(entity);
       
    }
    
    @Override
    public <T extends BEANTYPE> IDTYPE create(final T entity) {
       return getIdForEntity(createAndRead(entity));
    }

    @Override
    public <T extends BEANTYPE> T createAndRead(final T entity) {
        fireOnBeforeCreate(entity);
        final Object entityA[] = new Object[1];

        runInTransaction(new Runnable() {

            @Override
            public void run() {
                // merge returns a managed copy, not the passed bean, so the id must be read from
                // the returned instance. The one-element array carries it out of the anonymous
                // class.
                entityA[0] = entityManager.merge(entity);
                // Flushing forces the insert now, so a generated id is set before getIdForEntity
                // reads it.
                entityManager.flush();
            }
        });

        IDTYPE id = getIdForEntity((BEANTYPE) entityA[0]);
        // Listeners get the id of the stored copy but the bean that was passed in.
        fireOnCreate(id, entity);
        return (T) entityA[0];
    }
  
 
    @Override
    public BEANTYPE update(final BEANTYPE entity) {
        final IDTYPE id = getIdForEntity(entity);
        fireOnBeforeUpdate(id, entity);
        runInTransaction(new Runnable() {

            @Override
            public void run() {
                entityManager.merge(entity);
                entityManager.flush();
            }
        });

        entityManager.merge(entity);
        fireOnUpdate(id, entity);
        return entity;
    }

    @Override
    public void delete(IDTYPE id) {
        fireOnBeforeDelete(id);
        // remove needs a managed instance, so the entity is looked up first.
        final BEANTYPE entity = doRead(id);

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

    @SuppressWarnings("unchecked")
    private String getIdProperty() {
        Field field = getIdField();
        return field != null ? field.getName() : null;
    }

    private IDTYPE getIdForEntity(BEANTYPE entity) {
        Field field = getIdField();
        if (field == null) {
            LOG.warn("Unable to find Id annotated field in entity.");
            return null;
        } else {
            // Id fields are usually private, so reflection needs access before reading.
            field.setAccessible(true);
            try {
                return (IDTYPE) field.get(entity);
            } catch (Exception ex) {
                LOG.error("Unable to retrieve value from Id field.", ex);
                return null;
            }
        }

    }

    private Field getIdField() {
        Class currentClass = clazz;
        while (currentClass != null) {
            for (Field field : currentClass.getDeclaredFields()) {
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
        return this.transactionsHandled;
    }
    
    /**
     * When the flag is true this method manages the EntityManager's own transaction. It joins an
     * already active one, or begins, commits and rolls back its own. When false, the operation
     * runs as is and relies on an outer transaction.
     */
    protected void runInTransaction(Runnable operation) {
        assert operation != null : "operation must not be null";
        if (isTransactionsHandledByProvider()) {
            EntityTransaction et = entityManager.getTransaction();
            if (et.isActive()) {
                operation.run();
            } else {
                try {
                    et.begin();
                    operation.run();
                    et.commit();
                } finally {
                    if (et.isActive())
                        et.rollback();
                }
            }
        } else {
            operation.run();
        }
    }
}
