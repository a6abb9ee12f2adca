/*
 * Records each crud event as a string in the public events list, in the order the events arrive,
 * so a test can compare a whole run against one expected list. Events that carry an id append it
 * through string concatenation. beforeList and beforeCreate add no id, since neither event has
 * one.
 */
package dk.melbenia.crud;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down each event it hears, with its id, in the order heard.
 */
public class RecordingListener<IDTYPE, BEANTYPE> implements CrudListener<IDTYPE, BEANTYPE> {

    public final List<String> events = new ArrayList<String>();

    @Override
    public void onBeforeRead(IDTYPE id) {
        events.add("beforeRead " + id);
    }

    @Override
    public void onRead(IDTYPE id, BEANTYPE bean) {
        // Only the id is recorded, so a read that found no bean still gives "read" followed by the
        // id.
        events.add("read " + id);
    }

    @Override
    public void onBeforeList(CrudListSpecification listSpec) {
        events.add("beforeList");
    }

    @Override
    public void onBeforeCreate(BEANTYPE bean) {
        events.add("beforeCreate");
    }

    @Override
    public void onCreate(IDTYPE id, BEANTYPE bean) {
        events.add("create " + id);
    }

    @Override
    public void onBeforeUpdate(IDTYPE id, BEANTYPE bean) {
        events.add("beforeUpdate " + id);
    }

    @Override
    public void onUpdate(IDTYPE id, BEANTYPE bean) {
        events.add("update " + id);
    }

    @Override
    public void onBeforeDelete(IDTYPE id) {
        events.add("beforeDelete " + id);
    }

    @Override
    public void onDelete(IDTYPE id) {
        events.add("delete " + id);
    }
}
