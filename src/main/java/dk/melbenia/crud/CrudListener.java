package dk.melbenia.crud;

/**
 * Hears each operation of a crud, before and after it is done.
 */
public interface CrudListener<IDTYPE, BEANTYPE> {

    void onBeforeRead(IDTYPE id);

    void onRead(IDTYPE id, BEANTYPE bean);

    /**
     * Only listing has a before event, and listIds fires it too; no after-list event exists.
     */
    void onBeforeList(CrudListSpecification listSpec);

    void onBeforeCreate(BEANTYPE bean);

    void onCreate(IDTYPE id, BEANTYPE bean);

    void onBeforeUpdate(IDTYPE id, BEANTYPE bean);

    void onUpdate(IDTYPE id, BEANTYPE bean);

    void onBeforeDelete(IDTYPE id);

    void onDelete(IDTYPE id);
}
