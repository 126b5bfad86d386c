/*
 * Builds a hint bar in code. A ConstraintLayout with a translucent black background holds one
 * white 14sp TextView showing the first text, plus the second text on a new line when that is
 * neither null nor empty.
 */
package com.ludashi.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A dark bar with the hint's title and, when given, its second line. */
public class PostAdHintView extends ConstraintLayout {
    public final TextView textView;

    public PostAdHintView(Context context, Pair<String, String> texts) {
        super(context);
        // An alpha of 204 out of 255 gives 80% opacity.
        setBackgroundColor(Color.argb(204, 0, 0, 0));
        // 12dp is converted to pixels and rounded. For example, at density 2.0 the padding is 24px
        // on every side.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        textView = new TextView(context);
        textView.setId(generateViewId());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        String second = texts.second;
        textView.setText(second == null || second.isEmpty() ? texts.first : texts.first + "\n" + second);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
