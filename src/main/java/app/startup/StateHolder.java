package app.startup;

import java.util.Map;

import adplacement.PlacementConfig;

/**
 * Keeps the placement table once it has been built.
 */
public final class StateHolder {
    public static Map<String, PlacementConfig> cache;

    private StateHolder() {
    }
}
