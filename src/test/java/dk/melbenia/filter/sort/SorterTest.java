/*
 * Checks that a Sorter built from several SorterEntry items compares items entry by entry, and
 * that SorterEntry rejects null arguments.
 */
package dk.melbenia.filter.sort;

import static org.junit.Assert.assertEquals;

import dk.melbenia.filter.core.SimpleFiltrationItem;

import org.junit.Test;

public class SorterTest {

    /**
     * Builds a test item with just the two properties that the sort entries read.
     */
    private static SimpleFiltrationItem item(String name, int size) {
        SimpleFiltrationItem item = new SimpleFiltrationItem();
        item.setProperty("name", name);
        item.setProperty("size", size);
        return item;
    }

    @Test
    public void laterEntriesBreakTiesOfEarlierOnes() {
        Sorter sorter = new Sorter(new SorterEntry("size", SortDirection.Ascending),
                new SorterEntry("name", SortDirection.Descending));

        // Size 1 against 2 decides the order at once, so the names are never consulted.
        assertEquals(SortResult.LessThan, sorter.compare(item("Mars", 1), item("Earth", 2)));
        // Equal sizes fall through to the name entry, where Descending puts Mars before Earth.
        assertEquals(SortResult.LessThan, sorter.compare(item("Mars", 2), item("Earth", 2)));
        assertEquals(SortResult.GreaterThan, sorter.compare(item("Earth", 2), item("Mars", 2)));
        assertEquals(SortResult.Equal, sorter.compare(item("Mars", 2), item("Mars", 2)));
        // A null name against Mars still yields Equal.
        assertEquals(SortResult.Equal, sorter.compare(item("Mars", 2), item(null, 2)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void entryRefusesNullProperty() {
        new SorterEntry(null, SortDirection.Ascending);
    }

    @Test(expected = IllegalArgumentException.class)
    public void entryRefusesNullDirection() {
        new SorterEntry("name", null);
    }
}
