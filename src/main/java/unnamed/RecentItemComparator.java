package unnamed;

import java.util.Comparator;

/**
 * Orders FileGroups newest first by the time of their first item. Any pair that is not two groups
 * compares as equal. Every group must have at least one item.
 */
public final class RecentItemComparator implements Comparator {
  @Override
  public final int compare(Object paramObject1, Object paramObject2) {
    RecentItem p1 = (RecentItem)paramObject1;
    RecentItem p2 = (RecentItem)paramObject2;
    return (p1 instanceof FileGroup && p2 instanceof FileGroup) ? (
      (((FileGroup)p1).items.get(0)).time > (((FileGroup)p2).items.get(0)).time ? -1 : (
      (((FileGroup)p1).items.get(0)).time < (((FileGroup)p2).items.get(0)).time ? 1 : 0)) : 0;
  }
}
