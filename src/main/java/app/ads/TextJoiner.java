/*
 * Joins char sequences, placing the delimiter between neighbours only.
 */
package app.ads;

public class TextJoiner {
    public static String join(final CharSequence delimiter, final CharSequence[] elements) {
        final StringBuilder builder = new StringBuilder();
        // An empty array gives an empty string; for ", " and [a, b, c] it appends a, then ", b",
        // then ", c", giving "a, b, c". Null elements append as "null".
        if (elements.length > 0) {
            builder.append(elements[0]);
            for (int i = 1; i < elements.length; i++) {
                builder.append(delimiter);
                builder.append(elements[i]);
            }
        }
        return builder.toString();
    }
}
