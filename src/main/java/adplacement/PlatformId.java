package adplacement;

/**
 * The slot id one ad network (platform: 1 tt, 2 gdt, 3 baidu, 4 ks) uses for one ad type.
 */
public final class PlatformId {
    public final int platform;
    public final String slotId;

    public PlatformId(int platform, String slotId) {
        this.platform = platform;
        this.slotId = slotId;
    }
}
