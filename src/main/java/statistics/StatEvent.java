package statistics;

import java.util.Map;

/**
 * One statistics event. Subclasses add their own parameters around the base ones.
 */
public class StatEvent {
    public final String category;
    public final String event;

    public StatEvent(String category, String event) {
        this.category = category;
        this.event = event;
    }

    public void addParams(Map<String, String> map) {
        map.put("category", category);
        map.put("event", event);
    }
}
