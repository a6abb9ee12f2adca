/*
 * Builds JPA queries for Moon from filters, sorters and limits, and checks the names the queries
 * return. The setup commits five moons: Luna 1737 tagged grey, Io 1821 tagged volcanic and yellow,
 * Europa 1560 and Ab_c 10 both tagged ice, and Abxc with no radius or tags. find sorts by name and
 * sets no limit, so its expected lists are in name order.
 */
package dk.melbenia.filter.jpa;

import static dk.melbenia.jpa.Moon.names;
import static org.junit.Assert.assertEquals;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.AndFilter;
import dk.melbenia.filter.core.BetweenFilter;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.CompareFilter.CompareType;
import dk.melbenia.filter.core.ContainsFilter;
import dk.melbenia.filter.core.IsNullFilter;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.core.NotFilter;
import dk.melbenia.filter.core.OrFilter;
import dk.melbenia.filter.jpa.interpreters.AbstractInterpreter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.SortDirection;
import dk.melbenia.filter.sort.Sorter;
import dk.melbenia.filter.sort.SorterEntry;
import dk.melbenia.jpa.Moon;

import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FilterTranslatorForJPATest {

    private EntityManagerFactory database;
    private EntityManager em;

    @Before
    public void storeMoons() {
        database = Moon.newDatabase();
        em = database.createEntityManager();
        em.getTransaction().begin();
        em.persist(new Moon("Luna", 1737, "grey"));
        em.persist(new Moon("Io", 1821, "volcanic", "yellow"));
        em.persist(new Moon("Europa", 1560, "ice"));
        em.persist(new Moon("Ab_c", 10, "ice"));
        em.persist(new Moon("Abxc", null));
        em.getTransaction().commit();
    }

    @After
    public void close() {
        em.close();
        database.close();
    }

    private List<String> find(Filter filter) {
        return names(FilterTranslatorForJPA.translate(em, Moon.class, filter, new Sorter("name"), null)
                .getResultList());
    }

    @Test
    public void translatesFilterSorterAndLimitToAQuery() {
        // Radius must be set, and the moon must carry the ice tag or have a name whose second
        // letter is u under the ? and * wildcards.
        Filter filter = new AndFilter(new NotFilter(new IsNullFilter("radius")),
                new OrFilter(new ContainsFilter("tags", "ice"), new LikeFilter("name", "?u*")));
        Sorter sorter = new Sorter(new SorterEntry("radius", SortDirection.Descending),
                new SorterEntry("name", SortDirection.Ascending));

        // Luna and Europa pass by name, Ab_c passes by its ice tag, and Abxc fails the radius
        // test. Radius descending then gives 1737, 1560, 10.
        assertEquals(Arrays.asList("Luna", "Europa", "Ab_c"),
                names(FilterTranslatorForJPA.translate(em, Moon.class, filter, sorter, null).getResultList()));
        // Limit(1, 1) skips Luna and keeps Europa.
        assertEquals(Arrays.asList("Europa"),
                names(FiltrationJpaTranslator.translate(em, Moon.class, filter, sorter, new Limit(1, 1))
                        .getResultList()));
        // With a property list, the query returns those properties instead of entities, so ids
        // holds the first match's id.
        List<?> ids = FiltrationJpaTranslator.translate(em, new String[]{"id"}, Moon.class, filter, sorter,
                new Limit(0, 1)).getResultList();
        assertEquals("Luna", em.find(Moon.class, ids.get(0)).name);
    }

    @Test
    public void likeEscapesLiteralWildcardsAndHonoursCase() {
        // An underscore in the pattern is matched literally, so Abxc fails. ? is the
        // single-character wildcard and % is literal, so Ab% finds nothing.
        assertEquals(Arrays.asList("Ab_c"), find(new LikeFilter("name", "Ab_c")));
        assertEquals(Arrays.asList("Ab_c", "Abxc"), find(new LikeFilter("name", "Ab?c")));
        assertEquals(Arrays.asList(), find(new LikeFilter("name", "Ab%")));
        // Matching is case-sensitive by default, and false as the third argument lets luna match
        // Luna.
        assertEquals(Arrays.asList(), find(new LikeFilter("name", "luna")));
        assertEquals(Arrays.asList("Luna"), find(new LikeFilter("name", "luna", false)));
    }

    @Test
    public void comparesWithEachCompareType() {
        // Abxc's null radius never satisfies a comparison.
        assertEquals(Arrays.asList("Io"), find(new CompareFilter<Integer>("radius", 1821, CompareType.Equals)));
        assertEquals(Arrays.asList("Io"), find(new CompareFilter<Integer>("radius", 1737, CompareType.GreaterThan)));
        assertEquals(Arrays.asList("Io", "Luna"),
                find(new CompareFilter<Integer>("radius", 1737, CompareType.GreaterOrEqual)));
        assertEquals(Arrays.asList("Ab_c"), find(new CompareFilter<Integer>("radius", 1560, CompareType.LessThan)));
        assertEquals(Arrays.asList("Ab_c", "Europa"),
                find(new CompareFilter<Integer>("radius", 1560, CompareType.LessOrEqual)));
    }

    @Test
    public void isNullAndNotOverIt() {
        assertEquals(Arrays.asList("Abxc"), find(new IsNullFilter("radius")));
        assertEquals(Arrays.asList("Ab_c", "Europa", "Io", "Luna"), find(new NotFilter(new IsNullFilter("radius"))));
        // Abxc has no tags, so it does not contain volcanic and passes the negation.
        assertEquals(Arrays.asList("Ab_c", "Abxc", "Europa", "Luna"),
                find(new NotFilter(new ContainsFilter("tags", "volcanic"))));
    }

    @Test
    public void childrenThatAddNothingAreSkipped() {
        LikeFilter noValue = new LikeFilter("name", null);
        // A Like with a null value adds no condition, and containers holding only such children
        // add none either. So I* alone decides the first result, and an Or of only empty children
        // keeps all five moons.
        assertEquals(Arrays.asList("Io"), find(new AndFilter(noValue, new OrFilter(noValue),
                new NotFilter(new AndFilter(noValue)), new LikeFilter("name", "I*"))));
        assertEquals(Arrays.asList("Ab_c", "Abxc", "Europa", "Io", "Luna"), find(new OrFilter(noValue)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAPropertyIdThatIsNoPath() {
        // The property id is not a plain path, so translation throws IllegalArgumentException.
        find(new CompareFilter<Integer>("radius; drop", 1, CompareType.Equals));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnEmptyPathSegment() {
        // The sort path a..b has an empty segment between its dots, which is refused the same way.
        FilterTranslatorForJPA.translate(em, Moon.class, null, new Sorter("a..b"), null);
    }

    @Test
    public void registeredInterpreterTranslatesAnotherFilterType() {
        Filter between = new BetweenFilter<Integer>("radius", 1000, 1800);
        // Before an interpreter is registered, the BetweenFilter adds no condition, so all five
        // moons come back.
        assertEquals(Arrays.asList("Ab_c", "Abxc", "Europa", "Io", "Luna"), find(between));

        FilterTranslatorForJPA.registerInterpreter(BetweenFilter.class, new AbstractInterpreter<BetweenFilter>() {
            @Override
            public boolean interpret(WhereClause clause, BetweenFilter filter) {
                String start = getParamName();
                String end = getParamName();
                clause.appendStatement("e." + filter.getPropertyId() + " BETWEEN :" + start + " AND :" + end);
                clause.appendParameter(start, filter.getStartValue());
                clause.appendParameter(end, filter.getEndValue());
                return true;
            }
        });
        // Now only radii from 1000 to 1800 pass: Europa 1560 and Luna 1737, but not Io 1821.
        assertEquals(Arrays.asList("Europa", "Luna"), find(between));
    }
}
