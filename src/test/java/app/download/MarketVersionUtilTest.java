/*
 * Checks the store version lookup, which picks an app store package by Build brand and returns its
 * versionCode as a string, or "" when none applies. It also checks the SDK host verifier and the
 * dialog listener. Packages are installed into Robolectric's package manager shadow, and the brand
 * is changed with ShadowBuild.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MarketVersionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds a package with only a name and versionCode.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void readsTheStoreOfTheDeviceBrand() {
        install("com.bbk.appstore", 812);
        install("com.heytap.market", 9);
        ShadowBuild.setBrand("vivo");
        // vivo reads com.bbk.appstore and OnePlus reads com.heytap.market, both installed above.
        assertEquals("812", MarketVersionUtil.getInstalledMarketVersion(context));
        ShadowBuild.setBrand("OnePlus");
        assertEquals("9", MarketVersionUtil.getInstalledMarketVersion(context));
        ShadowBuild.setBrand("Xiaomi");
        // For Xiaomi no matching store is installed, so the result is empty. A google brand and an
        // unknown package give empty as well.
        assertEquals("", MarketVersionUtil.getInstalledMarketVersion(context));
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        assertEquals("", MarketVersionUtil.getInstalledMarketVersion(context));
        assertEquals("", MarketVersionUtil.getPackageVersion(context, "no.such.app"));
        // The access time is either empty or a decimal such as 12.5.
        assertTrue(MarketVersionUtil.getDataAccessTime().matches("(\\d+\\.\\d+)?"));
    }

    @Test
    public void sdkVerifierRejectsOtherHostsAndDialogListenerDismisses() {
        SdkDomainHostnameVerifier verifier = new SdkDomainHostnameVerifier();
        // A null host and a host outside the SDK domain are both refused.
        assertFalse(verifier.verify(null, null));
        assertFalse(verifier.verify("cdn.other.example", null));

        AlertDialog dialog = new AlertDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get()).setMessage("m").create();
        dialog.show();
        // The listener dismisses its dialog on click; with a null dialog the click does nothing
        // and does not throw.
        new DialogDismissListener(dialog).onClick(null);
        assertFalse(dialog.isShowing());
        new DialogDismissListener(null).onClick(null);
    }
}
