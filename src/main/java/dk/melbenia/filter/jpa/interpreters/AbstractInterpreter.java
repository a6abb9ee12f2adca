/*
 * Base for interpreters that hands out parameter names from one counter shared by all subclasses
 * and threads, giving "param_0", "param_1" and so on.
 */
package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.Filter;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractInterpreter<FILTERTYPE extends Filter> implements Interpreter<FILTERTYPE> {

    private static final AtomicLong IDCOUNTER = new AtomicLong();

    protected long getParamId() {
        return IDCOUNTER.getAndIncrement();
    }

    protected String getParamName() {
        return "param_" + getParamId();
    }
}
