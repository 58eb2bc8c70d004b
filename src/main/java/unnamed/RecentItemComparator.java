/*
 * Sorts FileGroups newest first by the time of their first item, so items must be non-empty; any
 * pair that isn't two FileGroups compares as equal.
 */
package unnamed;

import java.util.Comparator;

public final class RecentItemComparator implements Comparator {
  @Override
  public final int compare(Object lhs, Object rhs) {
    RecentItem first = (RecentItem)lhs;
    RecentItem second = (RecentItem)rhs;
    return (first instanceof FileGroup && second instanceof FileGroup) ? (
      (((FileGroup)first).items.get(0)).time > (((FileGroup)second).items.get(0)).time ? -1 : (
      (((FileGroup)first).items.get(0)).time < (((FileGroup)second).items.get(0)).time ? 1 : 0)) : 0;
  }
}
