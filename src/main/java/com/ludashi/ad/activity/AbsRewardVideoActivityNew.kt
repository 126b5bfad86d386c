package com.ludashi.ad.activity

import android.app.Activity

/**
 * Base of the reward-video screens; rewardType is the kind of reward the current video gives.
 */
abstract class AbsRewardVideoActivityNew : Activity() {
    companion object {
        var rewardType = 0
    }
}
