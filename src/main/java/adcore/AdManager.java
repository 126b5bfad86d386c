package adcore;

/**
 * The ad layer's switches and lookups: the click record, the size type of an ad type, and whether
 * a shown download ad may be replaced.
 */
public final class AdManager {
    public final AdReporter.ClickState reporter = AdReporter.AdConfig.clickState;
    public volatile boolean replaceEnabled = false;

    public int getSizeType(String adType) {
        return AdReporter.Sizes.Companion.getDefault().sizeOf(adType);
    }

    public boolean isReplaceEnabled() {
        return replaceEnabled;
    }

    public static final class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }
}
