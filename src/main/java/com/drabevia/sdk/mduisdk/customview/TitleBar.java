/*
 * Builds a title bar in code: three text views on a colored background, the back label pinned
 * left, an empty title centered and the feedback label pinned right. Callers then attach the back
 * click listener, set the title text and show or hide the feedback label through the setters.
 */
package com.drabevia.sdk.mduisdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.R;

/** Title bar of the SDK's web page: back button, title, feedback button. */
public class TitleBar extends RelativeLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView feedbackView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.mdtec_title_bg));
        backView = addText(R.string.mdtec_back, RelativeLayout.ALIGN_PARENT_LEFT);
        titleView = addText(0, RelativeLayout.CENTER_IN_PARENT);
        feedbackView = addText(R.string.mdtec_feedback, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private TextView addText(int text, int rule) {
        TextView view = new TextView(getContext());
        // Zero means no label, so the title view stays empty until setTitleText.
        if (text != 0) {
            view.setText(text);
        }
        view.setTextColor(getResources().getColor(R.color.mdtec_title_text));
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this gives 24 px per side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each view gets its horizontal rule plus vertical centering, keeping all three on one
        // row.
        lp.addRule(rule);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public void setBackPressListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setKKZFeedbackVisible(int visibility) {
        feedbackView.setVisibility(visibility);
    }
}
