package adnaming;

import android.app.Activity;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ludashi.ad.view.PostAdHintView;

import java.util.ArrayList;

import adutil.AdUtil;

/** Network names, and the hint and float views laid over a shown full-screen ad. */
public final class AdKeyFormatter {
    /** The overlay views added and not yet removed. */
    public static final ArrayList<View> viewList = new ArrayList<>();

    private static final int FLOAT_SIZE_DP = 48;

    private AdKeyFormatter() {
    }

    /** Short name of a network code: tt, gdt, bd, ks or gromore. */
    public static String sdkName(int sdk) {
        switch (sdk) {
            case 1:
                return "tt";
            case 2:
                return "gdt";
            case 3:
                return "bd";
            case 4:
                return "ks";
            case 100:
                return "gromore";
            default:
                return "sdk" + sdk;
        }
    }

    public static String typeName(int sdk) {
        return sdkName(sdk);
    }

    /** The name of the network behind a slot: for the gromore mediation (100), the network whose slot it is. */
    public static String typeNameForSlot(int sdk, String slot) {
        int owner = sdk == 100 ? AdUtil.normalize(slot) : 0;
        return typeName(owner > 0 ? owner : sdk);
    }

    /** A hint bar across the top of the parent, showing the text. */
    public static View addHintView(Activity activity, ViewGroup parent, int viewId, String text) {
        PostAdHintView hint = new PostAdHintView(activity, new Pair<>(text, ""));
        hint.setId(viewId);
        parent.addView(hint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewList.add(hint);
        return hint;
    }

    /**
     * A small square at the given offsets from the parent's top edge: from the end side when
     * fromEnd is set, else from the start side.
     */
    public static View addFloatView(Activity activity, ViewGroup parent, int viewId, boolean fromEnd, int offsetX, int offsetY) {
        View view = new View(activity);
        view.setId(viewId);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        int size = Math.round(FLOAT_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.TOP | (fromEnd ? Gravity.END : Gravity.START));
        params.topMargin = offsetY;
        if (fromEnd) {
            params.rightMargin = offsetX;
        } else {
            params.leftMargin = offsetX;
        }
        parent.addView(view, params);
        viewList.add(view);
        return view;
    }
}
