package dk.melbenia.filter.limit;

/**
 * Skips the first offset items and keeps at most count of the rest.
 */
public class Limit {

    private final int offset;
    private final int count;

    /**
     * The values are stored as given. Limit(1, 1) over three items keeps only the second.
     */
    public Limit(int offset, int count) {
        this.offset = offset;
        this.count = count;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
