/*
 * Singleton over p_a_p.prop that also offers a static helper for finding the shortest of several
 * string arrays.
 */
package unnamed;

import android.content.Context;

public class PapConfig extends PropConfig {

    private static volatile PapConfig instance;

    public static PapConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PapConfig.class) {
                if (instance == null) {
                    instance = new PapConfig(context);
                }
            }
        }
        return instance;
    }

    private PapConfig(Context context) {
        super(context, "p_a_p.prop");
    }

    /**
     * Scans exactly the first four arrays and seeds min from the first, so callers must pass at
     * least four or the indexing throws. For example, lengths 3, 1, 4, 2 give 1.
     */
    public static int minLength(String[]... token) {
        int min = 0;
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                min = token[i].length;
            }
            if (token[i].length < min) {
                min = token[i].length;
            }
        }
        return min;
    }
}
