/*
 * Orders AppList.LabelInfo entries by label using the Collator of the default locale, so the order
 * follows language rules rather than raw character codes.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * A simple alphabetical comparator.
 *
 * @see AppList.LabelInfo
 */
public final class LabelComparator implements Comparator {

    private final Collator collator;

    public LabelComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(Object left, Object right) {
        // Both arguments must be LabelInfo; any other type throws ClassCastException.
        AppList.LabelInfo leftLabelInfo = (AppList.LabelInfo) left;
        AppList.LabelInfo rightLabelInfo = (AppList.LabelInfo) right;
        return collator.compare(leftLabelInfo.label, rightLabelInfo.label);
    }
}
