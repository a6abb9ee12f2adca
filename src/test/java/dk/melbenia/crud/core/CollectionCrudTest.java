/*
 * Runs CollectionCrud over a list of Planets, whose getId returns the name. The first test checks
 * that each operation changes the caller's own list and fires the expected listener events. The
 * second test hands in a fixed-size list, where adding and removing fail.
 */
package dk.melbenia.crud.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import dk.melbenia.crud.RecordingListener;
import dk.melbenia.crud.example.Planet;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.CompareFilter.CompareType;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.SortDirection;
import dk.melbenia.filter.sort.Sorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionCrudTest {

    private final Planet earth = new Planet("Earth", 7000000000L);
    private final Planet mars = new Planet("Mars", 0);
    private final Planet pluto = new Planet("Pluto", 0);

    @Test
    public void crudWorksOnTheCallersListAndFiresEachEvent() {
        // Copied into an ArrayList so create and delete can grow and shrink it.
        List<Planet> planets = new ArrayList<Planet>(Arrays.asList(pluto, earth));
        CollectionCrud<String, Planet> crud = new CollectionCrud<String, Planet>(planets);
        RecordingListener<String, Planet> listener = new RecordingListener<String, Planet>();
        crud.addListener(listener);

        assertSame(earth, crud.read("Earth"));
        assertNull(crud.read("Venus"));
        assertEquals("Mars", crud.create(mars));
        assertSame(mars, planets.get(2));
        assertEquals(Arrays.asList("Pluto", "Earth", "Mars"), crud.listIds());
        // Population 0 leaves Pluto and Mars, and descending by name puts Pluto first.
        assertEquals(Arrays.asList(pluto, mars),
                crud.list(new CompareFilter<Long>("population", 0L, CompareType.Equals),
                        new Sorter("name", SortDirection.Descending)));
        // Ascending by name gives Earth, Mars, Pluto. Limit(1, 1) skips Earth and keeps one.
        assertEquals(Arrays.asList(mars), crud.list(null, new Sorter("name"), new Limit(1, 1)));
        // Only Pluto starts with P, and the count of 5 is clamped to the single match.
        assertEquals(Arrays.asList("Pluto"), crud.listIds(new LikeFilter("name", "P%"), null, new Limit(0, 5)));

        Planet newEarth = new Planet("Earth", 8000000000L);
        crud.update(newEarth);
        assertSame(newEarth, planets.get(1));
        crud.delete("Pluto");
        assertEquals(Arrays.asList(newEarth, mars), planets);

        // The missing Venus still fires both read events. Each of the four list calls fires
        // exactly one beforeList, since listIds goes through list.
        assertEquals(Arrays.asList("beforeRead Earth", "read Earth", "beforeRead Venus", "read Venus",
                "beforeCreate", "create Mars", "beforeList", "beforeList", "beforeList", "beforeList",
                "beforeUpdate Earth", "update Earth", "beforeDelete Pluto", "delete Pluto"), listener.events);

        crud.removeListener(listener);
        crud.read("Mars");
        assertEquals(14, listener.events.size());
    }

    @Test
    public void fixedSizeListRefusesCreateAndDelete() {
        // Arrays.asList is fixed-size, so the add in create and the remove in delete throw
        // UnsupportedOperationException. create without a bean throws by itself.
        CollectionCrud<String, Planet> crud = new CollectionCrud<String, Planet>(Arrays.asList(earth, pluto));
        try {
            crud.create(mars);
            fail("create on a fixed-size list");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            crud.delete("Pluto");
            fail("delete on a fixed-size list");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            crud.create();
            fail("create without a bean");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
