package com.kwad.sdk.lib.widget;

import android.text.TextPaint;

/** Measures the width a text takes when drawn with a paint at a given text size. */
public class TextMeasurer {

    /** A view that draws a text with its own paint. */
    public interface TextProvider {
        CharSequence getText();

        TextPaint getTextPaint();
    }

    public static float getTextWidth(CharSequence text, TextPaint paint, int textSizePx) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        TextPaint measurePaint = new TextPaint(paint);
        measurePaint.setTextSize(textSizePx);
        return measurePaint.measureText(text, 0, text.length());
    }
}
