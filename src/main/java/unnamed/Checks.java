package unnamed;

import android.util.Log;

/** Argument checks of the ad click binding. */
final class Checks {
    static final Validator validator = new Validator();

    static void checkNotNull(Object reference) {
        if (reference == null) {
            // Throws with no message.
            throw new NullPointerException();
        }
    }

    /** Reports a null argument in the log instead of throwing. */
    static final class Validator {
        boolean isValid(Object value, String message) {
            if (value == null) {
                // Logs under the tag "Checks" and returns false; the caller decides what to skip.
                Log.w("Checks", message);
                return false;
            }
            return true;
        }
    }
}
