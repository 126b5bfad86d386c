/*
 * Holds one placement's ad type rules in load order; AdUtil.normalize reads each rule's adType to
 * look up the platforms' slot ids.
 */
package adplacement;

import java.util.List;

/**
 * The ad types one placement loads, in order.
 */
public final class PlacementConfig {
    public final List<PlacementRule> rules;

    public PlacementConfig(List<PlacementRule> rules) {
        this.rules = rules;
    }

    public static final class PlacementRule {
        public final String adType;

        public PlacementRule(String adType) {
            this.adType = adType;
        }
    }
}
