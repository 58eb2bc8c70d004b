/*
 * A single shared PropConfig backed by "f_he_a.prop". getInstance creates it once under a class
 * lock and ignores the context on later calls; resetInstance replaces it and stores 0 for
 * timeline_recommend_shown_time.
 */
package unnamed;

import android.content.Context;

import com.belvoto.transfer.TheApplication;

public class RecommendPrefs extends PropConfig {
  private static RecommendPrefs instance;
  
  private RecommendPrefs(Context context) {
    super(context, "f_he_a.prop");
  }
  
  public static RecommendPrefs getInstance(Context context) {
    if (instance == null)
      synchronized (RecommendPrefs.class) {
        if (instance == null)
          instance = new RecommendPrefs(context); 
      }  
    return instance;
  }

  public static void resetInstance(Context context) {
    synchronized (SyncLock.class) {
      instance = new RecommendPrefs(context);
      PrefUtil.putInt(TheApplication.appContext, "timeline_recommend_shown_time", 0);
    } 
  }
}
