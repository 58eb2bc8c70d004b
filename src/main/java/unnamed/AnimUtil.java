package unnamed;

import android.animation.Animator;

/** Stops an animation for good: its listeners are dropped first, so none of them runs on cancel. */
public final class AnimUtil {
    public static void cancel(Animator animator) {
        if (animator != null) {
            // Cancelling runs the cancel and end listeners, so they are removed first.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
