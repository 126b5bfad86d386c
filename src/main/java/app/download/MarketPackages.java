package app.download;

import android.os.Build;

import java.util.Locale;

/**
 * Names under which each store brand shows in Build.BRAND or Build.MANUFACTURER; element 0 is the
 * brand's own name.
 */
public class MarketPackages {
    public static String[] VIVO = {"vivo", "iqoo"};
    public static String[] HUAWEI = {"huawei", "honor"};
    public static String[] XIAOMI = {"xiaomi", "redmi"};
    public static String[] OPPO = {"oppo", "oneplus", "realme"};

    // Element 0 of the matching list, else the device's own brand in lower case.
    public final String brand;

    private MarketPackages() {
        String found = find(Build.BRAND);
        if (found == null) {
            found = find(Build.MANUFACTURER);
        }
        this.brand = found != null ? found : String.valueOf(Build.BRAND).toLowerCase(Locale.ROOT);
    }

    // Reads the build each time, so a changed build is seen.
    public static MarketPackages getInstance() {
        return new MarketPackages();
    }

    private static String find(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String[] names : new String[][]{VIVO, HUAWEI, XIAOMI, OPPO}) {
            for (String alias : names) {
                if (lower.equals(alias)) {
                    return names[0];
                }
            }
        }
        return null;
    }
}
