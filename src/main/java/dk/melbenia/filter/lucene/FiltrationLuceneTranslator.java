package dk.melbenia.filter.lucene;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.AndFilter;
import dk.melbenia.filter.core.CompareFilter;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.core.NotFilter;
import dk.melbenia.filter.core.OrFilter;

import org.apache.lucene.queryParser.QueryParser;

/**
 * Builds a query string for Lucene's QueryParser from a Filter tree, whereas
 * FilterTranslatorForLucene builds Query objects.
 */
public class FiltrationLuceneTranslator {
    
    private static final String[] ESCAPE_CHARS = {"+", "-", "&&", "||", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~", ":", "\\"};
    
    private static final FiltrationLuceneTranslator SINGLETON = new FiltrationLuceneTranslator();

    public static FiltrationLuceneTranslator getTranslator() {
        return SINGLETON;
    }    
    
    public String translate(Filter filter) {
        if (filter instanceof LikeFilter) {
            LikeFilter lf = (LikeFilter) filter;
            if (lf.getValue() == null) {
                return null;
            }
            
            String searchString = lf.getValue().trim();
            //TODO. This is a bad idea. It is not possible to wildcard whitespaces like that. Fix later.
            searchString = searchString.replace(" *", "");
            // Removing " *" makes "foo *" search just "foo". Split on single spaces, then empty
            // words are dropped below.
            String[] valueArray = searchString.split(" ");
            
            StringBuilder sb = new StringBuilder();
            
            for(String value : valueArray) {
                value = value.trim();
                if("".equals(value)) {
                    continue;
                } else if(value.endsWith("*")) {
                    // The star is removed before the "-"/"+" check, so "-foo*" is still skipped.
                    value = value.substring(0, value.length()-1);
                }
                
                // Skip "&" and terms prefixed with "-" or "+"
                if("&".equals(value)) {
                    continue;
                } else if(value.startsWith("-") || value.startsWith("+")) {
                    continue;
                }
                
                if(sb.length() > 0) {
                    sb.append(" AND ");
                }                

                // Escaping happens after the star is stripped; every word gets a prefix clause
                // anyway below.
                value = QueryParser.escape(value);

                // For word "Ab" with precision 0.5 and property p this emits "(p:Ab~0.5 OR
                // p:Ab*)". Words are joined with AND, and the whole result is wrapped in
                // parentheses at the end.
                sb.append("(");
                sb.append(lf.getPropertyId());
                sb.append(":");
                sb.append(value);

                // Fuzzy match when precision is below 1
                if (lf.getPrecision() < 1) {
                    sb.append("~");
                    sb.append(lf.getPrecision());
                }


                // Alternatively match as prefix
                sb.append(" OR ");
                sb.append(lf.getPropertyId());
                sb.append(":");
                sb.append(value);
                sb.append("*");

                sb.append(")");
            }
            
            
            // If every word is skipped, the result is "()".
            sb.insert(0, "(");
            sb.append(")");
            return sb.toString();
        } else if (filter instanceof CompareFilter) {
            CompareFilter cf = (CompareFilter) filter;
            // The value is quoted and escaped, so spaces and query syntax stay inside one term.
            String value = "\"" + QueryParser.escape(String.valueOf(cf.getValue())) + "\"";
            switch (cf.getCompareType()) {
                case Equals:
                    return cf.getPropertyId() + ":" + value;
                case GreaterOrEqual:
                    // Open-ended ranges use Long.MAX_VALUE as the upper bound and 0 as the lower
                    // bound, so negative values fall outside the Less ranges.
                    return cf.getPropertyId() + ":[" + value + " TO " + Long.MAX_VALUE + "]";
                case GreaterThan:
                    return cf.getPropertyId() + ":{" + value + " TO " + Long.MAX_VALUE + "}";
                case LessOrEqual:
                    return cf.getPropertyId() + ":[" + 0 + " TO " + value + "]";
                case LessThan:
                    // Any compare type not listed here ends the switch and falls through to return
                    // null.
                    return cf.getPropertyId() + ":{" + 0 + " TO " + value + "}";
            }
        } else if (filter instanceof AndFilter) {
            AndFilter af = (AndFilter) filter;
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<af.getFilters().size();i++) {
                if(i>0) sb.append(" AND ");
                // The result is wrapped in parentheses, so a nested OR keeps the tree structure. A
                // null child appears as the text "null".
                sb.append(translate(af.getFilters().get(i)));
            }
            return "(" + sb + ")";
        } else if (filter instanceof OrFilter) {
            OrFilter of = (OrFilter) filter;
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<of.getFilters().size();i++) {
                if(i>0) sb.append(" OR ");
                sb.append(translate(of.getFilters().get(i)));
            }
            return "(" + sb + ")";
        } else if (filter instanceof NotFilter) {
            NotFilter nf = (NotFilter) filter;
            // A purely negative clause matches nothing, so every document (*:*) is taken first. A
            // null inner result becomes the text "NOT null".
            return "(*:* NOT " + translate(nf.getFilterElement()) + ")";
        }
        return null;
    }
}
