/*
 * Matches a query against text after lowering both with Locale.US. containsQuery decides whether a
 * shape name passes the filter. setHighlightedText marks each match on the view with a yellow
 * background.
 */
package utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * Case-insensitive search in shape names, and the highlighting of each match in a cell.
 */
public class TextHighlighter {

    public static boolean containsQuery(String text, String query) {
        // Locale.US keeps the lowering the same whatever the device language is. An empty query is
        // contained in every text.
        return text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
    }

    /**
     * Sets text on the view with every match of query, in any case, on a yellow background.
     * An empty query sets the plain text.
     */
    public static void setHighlightedText(TextView textView, String text, String query) {
        SpannableString spannable = new SpannableString(text);
        if (query != null && query.length() > 0) {
            String lowerText = text.toLowerCase(Locale.US);
            String lowerQuery = query.toLowerCase(Locale.US);
            int start = lowerText.indexOf(lowerQuery);
            while (start >= 0) {
                spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + lowerQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts past the end of this match, so matches never overlap. For
                // example, "aaa" with query "aa" gets one span, at 0..2.
                start = lowerText.indexOf(lowerQuery, start + lowerQuery.length());
            }
        }
        textView.setText(spannable);
    }
}
