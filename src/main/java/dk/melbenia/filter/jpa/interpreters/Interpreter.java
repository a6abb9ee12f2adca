/*
 * The contract is to append the filter's JPQL to clause and report whether anything was written.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.jpa.WhereClause;

public interface Interpreter<FILTERTYPE extends Filter> {

    boolean interpret(WhereClause clause, FILTERTYPE filter);
    
}
