package app.theme;

/**
 * Tells whether a finished utterance is the text a prompt waits for: same words, ignoring case
 * and surrounding spaces; null never matches.
 */
final class TextMatcher {
    private TextMatcher() {
    }

    static boolean matches(String spoken, String expected) {
        return spoken != null && expected != null && spoken.trim().equalsIgnoreCase(expected.trim());
    }
}
