/*
 * Captures everything App.main prints by swapping System.out for a byte buffer, restores the
 * original stream in a finally block, and compares the trimmed text with one expected line.
 */
package dk.melbenia.crud.example;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppTest {

    @Test
    public void printsTheMatchesOfTheCaseSensitiveLikeFilter() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            App.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("No of matches: 0", printed.toString().trim());
    }
}
