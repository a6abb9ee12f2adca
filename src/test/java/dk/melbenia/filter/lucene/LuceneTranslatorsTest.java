/*
 * Indexes three documents in memory, with ids 1 to 3 stored unanalysed and names analysed by the
 * StandardAnalyzer. It then checks which ids match filters translated two ways.
 * FilterTranslatorForLucene builds Query objects, and FiltrationLuceneTranslator builds query
 * strings that QueryParser turns into queries with name as the default field. search takes at most
 * ten hits and sorts their ids as strings, so results compare regardless of score order.
 */
package dk.melbenia.filter.lucene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.AndFilter;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.CompareFilter.CompareType;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.core.NotFilter;
import dk.melbenia.filter.core.OrFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.junit.BeforeClass;
import org.junit.Test;

public class LuceneTranslatorsTest {

    private static final StandardAnalyzer ANALYZER = new StandardAnalyzer(Version.LUCENE_36);
    private static IndexSearcher searcher;

    @BeforeClass
    public static void index() throws Exception {
        RAMDirectory directory = new RAMDirectory();
        IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_36, ANALYZER));
        String[] names = {"Earth blue planet", "Mars red planet", "Venus hot"};
        for (int i = 0; i < names.length; i++) {
            Document document = new Document();
            // NOT_ANALYZED keeps the id as one exact term, which the equality and range
            // comparisons on id depend on.
            document.add(new Field("id", String.valueOf(i + 1), Field.Store.YES, Field.Index.NOT_ANALYZED));
            document.add(new Field("name", names[i], Field.Store.YES, Field.Index.ANALYZED));
            writer.addDocument(document);
        }
        writer.close();
        searcher = new IndexSearcher(IndexReader.open(directory));
    }

    private static List<String> search(Query query) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (ScoreDoc hit : searcher.search(query, 10).scoreDocs) {
            ids.add(searcher.doc(hit.doc).get("id"));
        }
        Collections.sort(ids);
        return ids;
    }

    private static List<String> objectSearch(Filter filter) throws Exception {
        return search(FilterTranslatorForLucene.getTranslator().translate(filter));
    }

    private static List<String> stringSearch(Filter filter) throws Exception {
        String query = FiltrationLuceneTranslator.getTranslator().translate(filter);
        return search(new QueryParser(Version.LUCENE_36, "name", ANALYZER).parse(query));
    }

    /**
     * Ids are compared as strings; with single-digit ids, string order matches numeric order.
     */
    private static CompareFilter<String> id(String id, CompareType compareType) {
        return new CompareFilter<String>("id", id, compareType);
    }

    @Test
    public void queryObjectsFindTheMatchingDocuments() throws Exception {
        // Only document 1 passes the And, as it alone has blue. Document 3 comes in through the
        // id.
        Filter filter = new OrFilter(new AndFilter(new LikeFilter("name", "Planet Ear*"),
                new LikeFilter("name", "blue")), id("3", CompareType.Equals));
        assertEquals(Arrays.asList("1", "3"), objectSearch(filter));
    }

    @Test
    public void queryStringsFindTheMatchingDocuments() throws Exception {
        assertEquals(Arrays.asList("1"), stringSearch(new AndFilter(new LikeFilter("name", "Planet Ear*"),
                new LikeFilter("name", "blue"))));
        assertEquals(Arrays.asList("2", "3"),
                stringSearch(new OrFilter(new LikeFilter("name", "red"), id("3", CompareType.Equals))));
        // Ranges on id: GreaterOrEqual 2 gives 2 and 3, GreaterThan gives 3, LessOrEqual gives 1
        // and 2, and LessThan gives 1.
        assertEquals(Arrays.asList("2", "3"), stringSearch(id("2", CompareType.GreaterOrEqual)));
        assertEquals(Arrays.asList("3"), stringSearch(id("2", CompareType.GreaterThan)));
        assertEquals(Arrays.asList("1", "2"), stringSearch(id("2", CompareType.LessOrEqual)));
        assertEquals(Arrays.asList("1"), stringSearch(id("2", CompareType.LessThan)));
        // Equals on name with the two words red planet matches only document 2, Mars red planet.
        assertEquals(Arrays.asList("2"),
                stringSearch(new CompareFilter<String>("name", "red planet", CompareType.Equals)));
        // Documents 1 and 2 have planet, and of those only 2 has an id in the Or.
        assertEquals(Arrays.asList("2"), stringSearch(new AndFilter(new LikeFilter("name", "planet"),
                new OrFilter(id("3", CompareType.Equals), id("2", CompareType.Equals)))));
    }

    @Test
    public void wordsStartingWithMinusOrPlusAreSkipped() throws Exception {
        // Words starting with - or + are dropped rather than read as Lucene's exclude and require
        // operators, so only planet counts. Mars is not excluded, and Venus, which lacks planet,
        // is not added.
        LikeFilter filter = new LikeFilter("name", "planet -mars +venus");
        assertEquals(Arrays.asList("1", "2"), objectSearch(filter));
        assertEquals(Arrays.asList("1", "2"), stringSearch(filter));
        // With a null value there is nothing to search, and both translators return null.
        assertNull(FilterTranslatorForLucene.getTranslator().translate(new LikeFilter("name", null)));
        assertNull(FiltrationLuceneTranslator.getTranslator().translate(new LikeFilter("name", null)));
    }

    @Test
    public void precisionBelowOneMatchesFuzzily() throws Exception {
        // earty is not a word in any name. With precision 0.7 it matches earth fuzzily, so
        // document 1 comes back.
        assertEquals(Arrays.asList(), objectSearch(new LikeFilter("name", "earty")));
        assertEquals(Arrays.asList(), stringSearch(new LikeFilter("name", "earty")));
        assertEquals(Arrays.asList("1"), objectSearch(new LikeFilter("name", "earty", 0.7f, false)));
        assertEquals(Arrays.asList("1"), stringSearch(new LikeFilter("name", "earty", 0.7f, false)));
    }

    @Test
    public void queryObjectsSupportOnlyEqualsComparisons() {
        // The Query object translator refuses every range comparison with
        // UnsupportedOperationException, while the string translator handles them, as the earlier
        // test shows.
        for (CompareType compareType : Arrays.asList(CompareType.LessThan, CompareType.LessOrEqual,
                CompareType.GreaterThan, CompareType.GreaterOrEqual)) {
            try {
                FilterTranslatorForLucene.getTranslator().translate(id("2", compareType));
                fail(compareType + " translated");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void notFindsEveryOtherDocumentAloneAndInsideAnd() throws Exception {
        // Negation alone returns every document but Mars, and inside And it narrows the planet
        // matches to Earth.
        Filter notMars = new NotFilter(id("2", CompareType.Equals));
        assertEquals(Arrays.asList("1", "3"), objectSearch(notMars));
        assertEquals(Arrays.asList("1"), objectSearch(new AndFilter(new LikeFilter("name", "planet"), notMars)));
        assertEquals(Arrays.asList("1"), stringSearch(new AndFilter(new LikeFilter("name", "planet"), notMars)));
        assertEquals(Arrays.asList("1", "3"), stringSearch(notMars));
    }
}
