// Stand-in for the KS ad SDK's video play options.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    public boolean videoSoundEnable;

    public static final class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
