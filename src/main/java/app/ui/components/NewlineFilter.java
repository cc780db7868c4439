/*
 * Input filter that removes every newline from text as it is inserted into a field; it is shared
 * through one static instance.
 */
package app.ui.components;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class NewlineFilter implements InputFilter {
    public static final NewlineFilter instance = new NewlineFilter();

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source != null) {
            String text = source.toString();
            if (text != null && text.contains("\n")) {
                Pattern pattern = Pattern.compile("\n");
                // For inserted text "a\nb", "ab" is inserted instead.
                return pattern.matcher(text).replaceAll("");
            }
        }
        // Returning null accepts the source unchanged, which covers both a null source and text
        // with no newline.
        return null;
    }
}
