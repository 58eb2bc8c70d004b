package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Orders the downloads list's groups by their category title, in the order the list files the
 * files in (the title of each type test in turn, then the others).
 */
public final class CategorySorter implements Comparator<AppGroup> {
    /**
     * The array order is the sort order; a title's index is its place.
     */
    private static final int[] TITLES = {R.string.explorer_category_docs, R.string.explorer_category_audios,
            2131296524, R.string.explorer_category_compress, R.string.explorer_category_videos,
            R.string.explorer_category_apk, R.string.explorer_category_others};

    /** The place of a category title, 0 to 6; an unknown title comes after them all. */
    public int categoryOf(String title) {
        for (int i = 0; i < TITLES.length; i++) {
            // Compares against the resource text in the current locale.
            if (TextUtils.equals(title, AppResources.getStringById(TITLES[i]))) {
                return i;
            }
        }
        // An unknown title gets 7, after all known ones.
        return TITLES.length;
    }

    @Override
    public int compare(AppGroup lhs, AppGroup rhs) {
        // Places run 0 to 7, so the subtraction cannot overflow.
        return categoryOf(lhs.name) - categoryOf(rhs.name);
    }
}
