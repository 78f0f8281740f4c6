/*
 * Runs TestClass.main with System.out captured into a buffer and checks the printed
 * distance/influence lines at the start, in the middle and at the end.
 */
package teltavo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestClassTest {

    @Test
    void printsBothInfluenceTables() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            TestClass.main(new String[0]);
        } finally {
            // Restored in finally, so a throwing main still leaves System.out pointing back at the
            // console for later tests.
            System.setOut(out);
        }
        String tables = printed.toString();
        assertTrue(tables.startsWith("distance: 5.0, influence: 0.95\n"));
        assertTrue(tables.contains("distance: 55.0, influence: 0.45\n\ndistance: 10.0, influence: 0.9\n"));
        assertTrue(tables.endsWith("distance: 110.0, influence: 0.0\n\n"));
    }
}
