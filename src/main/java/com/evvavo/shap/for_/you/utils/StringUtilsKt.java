/*
 * Title-cases strings for display. Case changes use the locale from LocaleUtils, except
 * single-character words, which use Locale.ROOT.
 */
package com.evvavo.shap.for_.you.utils;

import android.text.TextUtils;

import kotlin.text.CharsKt;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import app.language.LocaleUtils;

import org.jetbrains.annotations.NotNull;

public final class StringUtilsKt {

    @NotNull
    public static final String capitalizeWords(@NotNull String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        } else {
            // Splitting on single spaces keeps empty pieces, so runs of spaces survive. For
            // example, "a  b" becomes "A  B".
            List list = StringsKt.split(string, new String[]{" "}, false, 0);
            StringBuilder sb = new StringBuilder();

            for (String word : (List<String>) list) {
                String capWord;
                // Longer words get an upper-case first letter and a lower-case rest, so "hELLO"
                // becomes "Hello".
                if (word.length() > 1) {
                    String firstLetter = word.substring(0, 1).toUpperCase(LocaleUtils.getLocale());
                    String rest = word.substring(1).toLowerCase(LocaleUtils.getLocale());
                    capWord = firstLetter + rest;
                } else {
                    capWord = word.toUpperCase(Locale.ROOT);
                }
                sb.append(capWord);
                sb.append(" ");
            }

            String allCapWord = sb.toString();
            // drop the trailing space
            if (!TextUtils.isEmpty(allCapWord)) {
                // A space was appended after every piece, including the last, so exactly one
                // character is removed.
                allCapWord = allCapWord.substring(0, allCapWord.length() - 1);
            }

            return allCapWord;
        }
    }

    @NotNull
    public static final String capitalizeFirstLetter(@NotNull String string) {
        if (string.length() > 0) {
            // Only the first character is title-cased and the rest keep their case, so "hELLO"
            // gives "HELLO". An empty string is returned unchanged.
            String firChar = CharsKt.titlecase(string.charAt(0), LocaleUtils.getLocale());
            String endString = string.substring(1);
            string = firChar + endString;
        }

        return string;
    }
}
