package vipcontrol;

import android.content.Context;

import billing.Billing;

/**
 * VIP state and the VIP gate of paid features. A user is VIP only when the purchase is paid.
 * enabled switches the VIP handling of ads on.
 */
public final class VipManager {
    public static final VipManager instance = new VipManager();
    public static boolean enabled;

    public Billing billing = new Billing();

    public boolean isVip() {
        return billing.isPaid();
    }

    /** The VIP offer to remove ads applies to users who are not VIP. */
    public boolean isVipEnabledForAd() {
        return !isVip();
    }

    /** A VIP passes at once; anyone else goes through payment. */
    public static void checkVip(Context context, String featureKey, boolean flag, VipCheckCallback callback) {
        if (instance.isVip()) {
            callback.onDirectPass();
            return;
        }
        instance.billing.pay(context, featureKey, paid -> {
            if (paid) {
                callback.onPaySuccess();
            } else {
                callback.onPayFailed();
            }
        });
    }

    public interface VipCheckCallback {
        void onDirectPass();

        void onFreeTrial();

        void onPaySuccess();

        void onPayFailed();

        void onCancel();
    }
}
