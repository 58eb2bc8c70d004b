/*
 * Sorts AppList.LabelInfo entries so that pinned ones come first. Within each group, entries are
 * ordered by label with the Collator of the default locale.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * A simple alphabetical comparator,
 * with bias towards pinned application.
 *
 * @see AppList.LabelInfo
 */
public final class PinnedLabelComparator implements Comparator {
    private final Collator collator;

    public PinnedLabelComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(Object left, Object right) {
        AppList.LabelInfo leftLabelInfo = (AppList.LabelInfo) left;
        AppList.LabelInfo rightLabelInfo = (AppList.LabelInfo) right;
        // Pinned comes before unpinned whatever the labels are, so a pinned Zoo still comes before
        // an unpinned App.
        if (leftLabelInfo.pinned && !rightLabelInfo.pinned) {
            return -1;
        }
        if (!leftLabelInfo.pinned && rightLabelInfo.pinned) {
            return 1;
        }
        // When both entries are pinned or both are unpinned, the order falls through to the
        // labels.
        return collator.compare(leftLabelInfo.label, rightLabelInfo.label);
    }
}
