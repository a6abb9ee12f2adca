package dk.melbenia.filter.jpa.interpreters;

import dk.melbenia.filter.Filter;

public abstract class AbstractInterpreter<FILTERTYPE extends Filter> implements Interpreter<FILTERTYPE> {

    /**
     * Shared by all interpreters, so names such as param_0 and param_1 do not repeat within one
     * query.
     */
    private static long IDCOUNTER = 0;

    protected long getParamId() {
        return IDCOUNTER++;
    }

    protected String getParamName() {
        return "param_" + getParamId();
    }
}
