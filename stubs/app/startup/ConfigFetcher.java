// Stand-in for the remote config fetch: there is no config server here, so a refresh fetches
// nothing and the modules keep their saved or shipped values.
package app.startup;

import logging.Logger;

public final class ConfigFetcher {
    private ConfigFetcher() {
    }

    public static void refresh() {
        Logger.log("config", "refresh: no config server");
    }
}
