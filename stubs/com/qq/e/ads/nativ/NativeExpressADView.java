// Stand-in for the GDT ad SDK's express feed view: a plain coloured block that renders at once
// and reports its exposure when attached.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.qq.e.ads.GdtAd;
import com.qq.e.comm.util.AdError;

public final class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;
    public int ecpm = GdtAd.defaultEcpm;
    /** The price of the last win notice, -1 before one. */
    public int winPrice = -1;
    /** The reason of the last loss notice, -1 before one. */
    public int lossReason = -1;
    public boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(76, 175, 80));
        setMinimumHeight(Math.round(120 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) {
            listener.onADExposure(this);
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossReason = reason;
    }

    public void render() {
        AdError.post(() -> {
            if (!destroyed) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
