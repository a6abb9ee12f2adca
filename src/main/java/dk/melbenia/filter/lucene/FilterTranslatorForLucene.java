/*
 * Turns a tree of filter objects into a Lucene Query by recursing through translate. A like filter
 * becomes one required sub-query per search word, and a compare filter becomes a single term
 * query. And, or and not filters become boolean queries whose children are MUST, SHOULD or
 * MUST_NOT clauses. A child that translates to null is dropped, so an unknown filter type or a
 * like filter without a value adds nothing. All callers share the one instance from getTranslator.
 */
package dk.melbenia.filter.lucene;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.AndFilter;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.core.NotFilter;
import dk.melbenia.filter.core.OrFilter;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class FilterTranslatorForLucene {

    /**
     * The class has no fields, so a single instance can serve every caller.
     */
    private static final FilterTranslatorForLucene SINGLETON = new FilterTranslatorForLucene();

    public static FilterTranslatorForLucene getTranslator() {
        return SINGLETON;
    }

    private FilterTranslatorForLucene() {
    }

    /**
     * A null filter fails every instanceof test and falls through to return null.
     */
    public Query translate(Filter filter) {

        if (filter instanceof LikeFilter) {
            LikeFilter lf = (LikeFilter) filter;
            if (lf.getValue() == null) {
                return null;
            }
            BooleanQuery query = new BooleanQuery();
            String searchString = lf.getValue().trim();
            // Removes every " *" pair, so "red *" becomes "red" before the string is split on
            // single spaces.
            searchString = searchString.replace(" *", "");
            String[] valueArray = searchString.split(" ");
            
            for(String value : valueArray) {
                boolean usePrefixTerm = false;
                value = value.trim();
                // Words starting with "-" or "+" are dropped whole. This is checked before the
                // star is stripped.
                if (value.startsWith("-") || value.startsWith("+")) {
                    continue;
                }
                // Only one trailing star is removed. For example, "ab*" searches "ab" with an
                // extra prefix clause, while "ab**" keeps "ab*".
                if(value.endsWith("*")) {
                    usePrefixTerm = true;
                    value = value.substring(0, value.length()-1);
                }
                
                // This runs after stripping, so a word that was just "*" is now empty and is
                // skipped.
                if("".equals(value) || "&".equals(value) || "*".equals(value)) {
                    continue;
                }

                // Lowercasing happens after the checks above and uses the default locale.
                value = value.toLowerCase();

                BooleanQuery currentQuery = new BooleanQuery();
                Term term = new Term(lf.getPropertyId(), value);

                // Inside one word the clauses are SHOULD, so either the exact or fuzzy term or,
                // with a trailing star, the prefix can match; across words the MUST clause below
                // requires every word.
                if (!lf.isPrecise()) {
                    currentQuery.add(new FuzzyQuery(term, lf.getPrecision()), BooleanClause.Occur.SHOULD);
                } else {
                    currentQuery.add(new TermQuery(term), BooleanClause.Occur.SHOULD);
                }
                
                if(usePrefixTerm) {
                    currentQuery.add(new PrefixQuery(term), BooleanClause.Occur.SHOULD);
                }
                
                // If every word is skipped, for example "-a +b", the query has no clauses and
                // matches no documents.
                query.add(currentQuery, BooleanClause.Occur.MUST);
            }
            return query;

        } else if (filter instanceof CompareFilter) {
            CompareFilter cf = (CompareFilter) filter;
            switch (cf.getCompareType()) {
                case Equals:
                    // The value is neither lowercased nor escaped here, and any compare type other
                    // than Equals throws.
                    return new TermQuery(new Term(cf.getPropertyId(), cf.getValue().toString()));
                default:
                    throw new UnsupportedOperationException("Not supported by Translator");
            }
        } else if (filter instanceof AndFilter) {
            AndFilter af = (AndFilter) filter;
            BooleanQuery query = new BooleanQuery();
            for (Filter current : af.getFilters()) {
                Query subQuery = translate(current);
                // If all children yield null, the result is an empty BooleanQuery.
                if (subQuery != null) {
                    query.add(subQuery, BooleanClause.Occur.MUST);
                }
            }
            return query;
        } else if (filter instanceof OrFilter) {
            OrFilter of = (OrFilter) filter;
            BooleanQuery query = new BooleanQuery();
            for (Filter current : of.getFilters()) {
                Query subQuery = translate(current);
                if (subQuery != null) {
                    // Since there are only SHOULD clauses, a document must match at least one
                    // child.
                    query.add(subQuery, BooleanClause.Occur.SHOULD);
                }
            }
            return query;
        } else if (filter instanceof NotFilter) {
            NotFilter nf = (NotFilter) filter;
            BooleanQuery query = new BooleanQuery();
            Query subQuery = translate(nf.getFilterElement());
            if (subQuery != null) {
                // Lucene matches nothing with prohibited clauses alone, so every document is
                // required first and the child's matches are then taken away.
                query.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
                query.add(subQuery, BooleanClause.Occur.MUST_NOT);
            }
            // If the child yields null, an empty BooleanQuery is returned instead of a negation.
            return query;
        }

        return null;
    }
}
