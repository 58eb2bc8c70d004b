/*
 * Single-method callback for a click on an Android View.
 */
package unnamed;

import android.view.View;

interface ViewClickListener {
    void onClick(View view);
}
