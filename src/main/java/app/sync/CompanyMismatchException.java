/*
 * Carries the expected and actual company names for callers; the message reads "code of expected,
 * not actual".
 */
package app.sync;

/** The starter code belongs to another company. */
public class CompanyMismatchException extends Exception {
    private final String expected, actual;

    public CompanyMismatchException(String expected, String actual) {
        super("code of " + expected + ", not " + actual);
        this.expected = expected;
        this.actual = actual;
    }

    public String getExpected() {
        return expected;
    }

    public String getActual() {
        return actual;
    }
}
