/*
 * Compares two AdEntry weights in reverse Float order; an element that is not an AdEntry throws
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

// 按权重从高到低排序
final class WeightComparator implements Comparator {
    WeightComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return Float.valueOf(((AdEntry) second).weight).compareTo(Float.valueOf(((AdEntry) first).weight));
    }
}
