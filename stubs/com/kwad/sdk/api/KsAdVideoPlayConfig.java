// Stand-in for the KS ad SDK's video play config type (only passed through).
package com.kwad.sdk.api;

public interface KsAdVideoPlayConfig {
}
