// Stand-in for the payment (billing) service behind the VIP features: no purchase can be made
// here, so it always answers unpaid.
package billing;

import android.content.Context;

public class Billing {
    public interface Callback {
        void onResult(boolean paid);
    }

    public boolean isPaid() {
        return false;
    }

    public void pay(Context context, String sku, Callback callback) {
        callback.onResult(false);
    }
}
