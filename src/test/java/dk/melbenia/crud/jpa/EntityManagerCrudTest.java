/*
 * Runs EntityManagerCrud for Moon entities against a fresh database built in each setup. It checks
 * what the crud stores, how it treats a transaction the caller has already begun, and which
 * listener events it fires. Stored rows are checked through readElsewhere, which uses a second
 * EntityManager that does not share em's persistence context, so it reflects the database rather
 * than the objects em holds.
 */
package dk.melbenia.crud.jpa;

import static dk.melbenia.jpa.Moon.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dk.melbenia.crud.RecordingListener;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.CompareFilter.CompareType;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.SortDirection;
import dk.melbenia.filter.sort.Sorter;
import dk.melbenia.jpa.Moon;

import java.util.Arrays;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.TransactionRequiredException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EntityManagerCrudTest {

    private EntityManagerFactory database;
    private EntityManager em;
    private EntityManagerCrud<Long, Moon> crud;

    @Before
    public void open() {
        database = Moon.newDatabase();
        em = database.createEntityManager();
        crud = new EntityManagerCrud<Long, Moon>(em, Moon.class);
    }

    @After
    public void close() {
        em.close();
        database.close();
    }

    private Moon readElsewhere(Long id) {
        EntityManager other = database.createEntityManager();
        try {
            return other.find(Moon.class, id);
        } finally {
            other.close();
        }
    }

    @Test
    public void crudStoresReadsListsAndDeletesEntities() {
        RecordingListener<Long, Moon> listener = new RecordingListener<Long, Moon>();
        crud.addListener(listener);

        // create without a bean stores a new Moon whose name stays null, as the read below shows.
        Long blank = crud.create();
        Long luna = crud.create(new Moon("Luna", 1737));
        Moon io = crud.createAndRead(new Moon("Io", 1821));
        assertEquals("Luna", readElsewhere(luna).name);
        assertNull(crud.read(blank).name);

        io.radius = 1822;
        crud.update(io);
        assertEquals(Integer.valueOf(1822), readElsewhere(io.id).radius);

        CompareFilter<Integer> large = new CompareFilter<Integer>("radius", 1000, CompareType.GreaterThan);
        // Only Io (1822 after the update) and Luna (1737) have a radius above 1000, and descending
        // order puts Io first.
        assertEquals(Arrays.asList("Io", "Luna"), names(crud.list(large, new Sorter("radius", SortDirection.Descending))));
        // By name the matches are Io then Luna, and an offset of 1 skips Io.
        assertEquals(Arrays.asList(luna), crud.listIds(large, new Sorter("name"), new Limit(1, 5)));

        crud.delete(blank);
        assertNull(readElsewhere(blank));
        assertEquals(Arrays.asList(luna, io.id), crud.listIds());

        // create with no bean fires the same pair of events as the other creates. listIds with a
        // filter and limit fires one beforeList, like the list call before it.
        assertEquals(Arrays.asList("beforeCreate", "create " + blank, "beforeCreate", "create " + luna,
                "beforeCreate", "create " + io.id, "beforeRead " + blank, "read " + blank,
                "beforeUpdate " + io.id, "update " + io.id, "beforeList", "beforeList",
                "beforeDelete " + blank, "delete " + blank, "beforeList"), listener.events);
    }

    @Test
    public void joinsAnActiveTransactionWithoutCommittingIt() {
        em.getTransaction().begin();
        Long id = crud.create(new Moon("Luna", 1737));
        // The row is not visible elsewhere while the caller's transaction is open, so the crud has
        // not committed it.
        assertNull(readElsewhere(id));
        em.getTransaction().rollback();
        // Clearing empties em's persistence context, so the read below has to go to the database,
        // where the rolled-back row does not exist.
        em.clear();
        assertNull(crud.read(id));

        em.getTransaction().begin();
        id = crud.create(new Moon("Io", 1821));
        em.getTransaction().commit();
        assertNotNull(readElsewhere(id));
    }

    @Test
    public void touchesNoTransactionWhenTheProviderHandlesThem() {
        // With this set to false, create runs with no transaction begun. The flush then fails with
        // TransactionRequiredException, and no transaction is left active.
        crud.setTransactionsHandledByProvider(false);
        try {
            crud.create(new Moon("Luna", 1737));
            fail("flush outside a transaction");
        } catch (TransactionRequiredException expected) {
        }
        assertFalse(em.getTransaction().isActive());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void assistConstructorMakesACrudForItsEntityClass() {
        // The assist supplies the entity class, a way to make a blank instance and the id getter.
        // This constructor is deprecated, hence the suppressed warning.
        EntityManagerCrud<Long, Moon> assisted = new EntityManagerCrud<Long, Moon>(em,
                new EntityManagerCrud.EntityManagerCrudAssist<Long, Moon>() {
                    @Override
                    public Class<Moon> getEntityClass() {
                        return Moon.class;
                    }

                    @Override
                    public Moon createInstance() {
                        return new Moon();
                    }

                    @Override
                    public Long getIdForEntity(Moon bean) {
                        return bean.id;
                    }
                });
        Long id = assisted.create(new Moon("Luna", 1737));
        assertEquals("Luna", readElsewhere(id).name);
    }
}
