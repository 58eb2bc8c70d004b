// Stand-in for the Android support library class android.support.v7.widget.LinearLayoutManager,
// written on the stand-in RecyclerView, which lays its items out in one vertical column when given
// this manager.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
