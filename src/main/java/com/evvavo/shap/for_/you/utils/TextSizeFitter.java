/*
 * Computes a reduced text size so that a string fits a TextView: the whole text must fit within a
 * given number of lines of the view's width (2 through the default helpers), and its leading word
 * must fit on one line. Each check scales the view's current size by available width over measured
 * width, and the smaller result wins when both overflow. The list variant applies the same checks
 * to the widest entries, so one size suits every item. No state is kept between calls.
 */
package com.evvavo.shap.for_.you.utils;

import android.text.TextPaint;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class TextSizeFitter {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }


        /**
         * Bit 4 of the mask marks the line count as omitted, so it falls back to 2.
         */
        public static float fitTextSize$default(Companion companion, String str, TextView textView, int i, int i2, Object obj) {
            if ((i2 & 4) != 0) {
                i = 2;
            }
            return companion.fitTextSize(str, textView, i);
        }

        public static float fitTextSizeForList$default(Companion companion, List list, TextView textView, int i, int i2, Object obj) {
            if ((i2 & 4) != 0) {
                i = 2;
            }
            return companion.fitTextSizeForList(list, textView, i);
        }

        public final float fitTextSize(String str, TextView textView, int i) {
            float measureText;
            float textSize = textView.getTextSize();
            TextPaint paint = textView.getPaint();
            // The leading word is the text before the first space; an empty string yields one
            // empty token, which is too short but has no second token, so it is measured alone.
            String str2 = (String) StringsKt.split(str, new String[]{" "}, false, 0).get(0);
            // 首个单词过短时连同第二个单词一起测量
            if (str2.length() < 3 && StringsKt.split(str, new String[]{" "}, false, 0).size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(str2);
                sb.append(' ');
                sb.append((String) StringsKt.split(str, new String[]{" "}, false, 0).get(1));
                str2 = sb.toString();
            }
            float measureText2 = paint.measureText(str2);
            // The negated comparison also turns NaN into 0, not only negative widths.
            if (!(measureText2 > 0.0f)) {
                measureText2 = 0.0f;
            }
            float measureText3 = paint.measureText(str);
            if (!(measureText3 > 0.0f)) {
                measureText3 = 0.0f;
            }
            // Three-way compare of the full text width against view width times lines: 1
            // overflows, 0 fits exactly, -1 fits with room.
            float width = (measureText3 > ((float) (textView.getWidth() * i)) ? 1 : (measureText3 == ((float) (textView.getWidth() * i)) ? 0 : -1));
            if (width > 0) {
                // E.g. size 30, view width 300, two lines, text 900 wide: 30 * 600 / 900 = 20; if
                // the leading word is 400 wide, its own limit 30 * 300 / 400 = 22.5 is larger, so
                // 20 is kept. A view whose width is 0 gives 0 for any text with positive width.
                measureText = textSize * (((float) (textView.getWidth() * i)) / measureText3);
                if (measureText2 > ((float) textView.getWidth())) {
                    return RangesKt.coerceAtMost(measureText, textSize * (((float) textView.getWidth()) / measureText2));
                }
            } else if (!(measureText2 > ((float) textView.getWidth()))) {
                return textSize;
            } else {
                measureText = textSize * (((float) textView.getWidth()) / measureText2);
            }
            return measureText;
        }

        /**
         * An empty list leaves both maxima at 0 and returns the current size unchanged.
         */
        public final float fitTextSizeForList(List<String> list, TextView textView, int i) {
            float textSize = textView.getTextSize();
            TextPaint paint = textView.getPaint();
            float f = 0.0f;
            float f2 = 0.0f;
            for (String str : list) {
                String str2 = (String) StringsKt.split(str, new String[]{" "}, false, 0).get(0);
                if (str2.length() < 3 && StringsKt.split(str, new String[]{" "}, false, 0).size() > 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(str2);
                    sb.append(' ');
                    sb.append((String) StringsKt.split(str, new String[]{" "}, false, 0).get(1));
                    str2 = sb.toString();
                }
                float measureText = paint.measureText(str2);
                if (measureText > f) {
                    f = measureText;
                }
                float measureText2 = paint.measureText(str);
                if (measureText2 > f2) {
                    f2 = measureText2;
                }
            }
            if (((f2 > ((float) (textView.getWidth() * i))) ? 1 : (f2 == ((float) (textView.getWidth() * i)) ? 0 : -1)) > 0) {
                return RangesKt.coerceAtMost(textSize * (((float) (textView.getWidth() * i)) / f2), textSize * (((float) textView.getWidth()) / f));
            } else if (f > ((float) textView.getWidth())) {
                return textSize * (((float) textView.getWidth()) / f);
            } else {
                return textSize;
            }
        }
    }
}
