/*
 * Checks how each core filter judges a property-map item and a bean item, and how And and Or
 * containers combine their children. SimpleFiltrationItem takes properties set by name.
 * BeanFiltrationItem reads them from the bean's get, is and has methods, so getName, isRound,
 * hasCraters and getTags answer to name, round, craters and tags.
 */
package dk.melbenia.filter.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.CompareFilter.CompareType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FilterTest {

    public static class Moon {
        public String getName() {
            return "Luna";
        }

        public boolean isRound() {
            return true;
        }

        public boolean hasCraters() {
            return true;
        }

        public List<String> getTags() {
            return Arrays.asList("grey", "dusty");
        }
    }

    @Test
    public void filtersTestSimpleItems() {
        SimpleFiltrationItem item = new SimpleFiltrationItem();
        item.setProperty("size", 5);
        item.setProperty("name", "Earth");
        item.setProperty("tags", Arrays.asList("blue", "green"));

        // CompareFilter tests the item's property against the given value. With size 5,
        // GreaterThan 4 passes because 5 > 4, and LessOrEqual 4 fails for the same reason.
        assertTrue(new CompareFilter<Integer>("size", 5, CompareType.Equals).passesFilter(item));
        assertTrue(new CompareFilter<Integer>("size", 4, CompareType.GreaterThan).passesFilter(item));
        assertFalse(new CompareFilter<Integer>("size", 5, CompareType.GreaterThan).passesFilter(item));
        assertTrue(new CompareFilter<Integer>("size", 5, CompareType.GreaterOrEqual).passesFilter(item));
        assertTrue(new CompareFilter<Integer>("size", 6, CompareType.LessThan).passesFilter(item));
        assertFalse(new CompareFilter<Integer>("size", 4, CompareType.LessOrEqual).passesFilter(item));
        // Between includes its start value, and a null start leaves the range open below.
        assertTrue(new BetweenFilter<Integer>("size", 5, 7).passesFilter(item));
        assertFalse(new BetweenFilter<Integer>("size", 6, 7).passesFilter(item));
        assertTrue(new BetweenFilter<Integer>("size", null, 7).passesFilter(item));
        // A property the item lacks fails a comparison but passes IsNullFilter.
        assertFalse(new CompareFilter<Integer>("moon", 5, CompareType.GreaterThan).passesFilter(item));
        // Like patterns are case-sensitive unless the third argument is false. They match only
        // string properties, so size fails even against %.
        assertTrue(new LikeFilter("name", "Ea%").passesFilter(item));
        assertFalse(new LikeFilter("name", "ea%").passesFilter(item));
        assertTrue(new LikeFilter("name", "ea%", false).passesFilter(item));
        assertTrue(new LikeFilter("name", "ea\\w%", false).passesFilter(item));
        assertFalse(new LikeFilter("size", "%").passesFilter(item));
        // ContainsFilter looks inside a collection property, so the string name does not pass with
        // E.
        assertTrue(new ContainsFilter("tags", "green").passesFilter(item));
        assertFalse(new ContainsFilter("name", "E").passesFilter(item));
        assertTrue(new IsNullFilter("moon").passesFilter(item));
        assertTrue(new NotFilter(new IsNullFilter("name")).passesFilter(item));

        Filter small = new CompareFilter<Integer>("size", 3, CompareType.LessThan);
        Filter earth = new LikeFilter("name", "Earth");
        AndFilter and = new AndFilter(earth, small);
        OrFilter or = new OrFilter(Arrays.asList(small));
        // The And needs size below 3, and the Or holds only that child, so both fail. After the
        // edits each one rests on the name match alone. An empty And passes and an empty Or fails.
        assertFalse(and.passesFilter(item));
        assertFalse(or.passesFilter(item));
        and.removeFilter(small);
        or.addFilter(earth);
        assertTrue(and.passesFilter(item));
        assertTrue(or.passesFilter(item));
        assertTrue(new AndFilter().passesFilter(item));
        assertFalse(new OrFilter().passesFilter(item));
    }

    @Test
    public void beanItemsReadGetIsAndHasGetters() {
        BeanFiltrationItem<Moon> item = new BeanFiltrationItem<Moon>(new Moon());

        assertTrue(new AndFilter(new LikeFilter("name", "Lu%"), new CompareFilter<Boolean>("round", true,
                CompareType.Equals), new CompareFilter<Boolean>("craters", true, CompareType.Equals),
                new ContainsFilter("tags", "dusty")).passesFilter(item));
        assertTrue(new IsNullFilter("orbit").passesFilter(item));
    }

    @Test(expected = IllegalArgumentException.class)
    public void compareFilterRefusesValuesItCannotCompare() {
        SimpleFiltrationItem item = new SimpleFiltrationItem();
        item.setProperty("size", "five");
        // A String property cannot be compared with an Integer value, so the filter throws
        // IllegalArgumentException.
        new CompareFilter<Integer>("size", 5, CompareType.LessThan).passesFilter(item);
    }
}
