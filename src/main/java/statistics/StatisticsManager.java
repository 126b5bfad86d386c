package statistics;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger;

/**
 * The app's statistics. No statistics server is reachable from here, so each event is written
 * to the log under the tag "stat".
 */
public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String category, String event) {
        log(new StatEvent(category, event));
    }

    public void log(StatEvent statEvent) {
        Map<String, String> params = new LinkedHashMap<>();
        statEvent.addParams(params);
        Logger.log("stat", params.toString());
    }
}
