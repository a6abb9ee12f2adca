/*
 * Turns a string into a Filter; how the string is read is left to implementations.
 */
package dk.melbenia.filter;

public interface FilterGenerator {
    Filter generateFilter(String filterString);
}
