package adreport;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad event for the statistics: its category, name and parameters.
 */
public final class AdEventData {
    public final String category;
    public final String event;
    public final Map<String, String> params = new HashMap<>();

    public AdEventData(String category, String event) {
        this.category = category;
        this.event = event;
    }
}
