/*
 * One method that returns an open id for the given context.
 */
package openid;

import android.content.Context;

public interface OpenIdProvider {
    String getOpenId(Context context);
}
