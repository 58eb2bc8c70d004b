/*
 * Gets the Intent inside a PendingIntent by calling its getIntent method through reflection. It
 * returns null if the method is missing, not accessible or throws.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import java.lang.reflect.Method;

public final class PendingIntentHelper {

    public static Intent getIntent(android.app.PendingIntent pendingIntent) {
        try {
            Class<?> pendingIntentClass = Class.forName("android.app.PendingIntent");
            Method getIntent = pendingIntentClass.getMethod("getIntent");
            return (Intent) getIntent.invoke(pendingIntent);
        } catch (Exception e) {
        }
        return null;
    }

}
