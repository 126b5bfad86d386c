package homefunction

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Restarts the permission-warning wobble when it ends, so it repeats (after its start delay)
 * until HomeFragment removes this listener and cancels it.
 */
class AdGroupResult : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.start()
    }
}
