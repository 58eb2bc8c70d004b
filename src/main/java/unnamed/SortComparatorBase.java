/*
 * Holds the sort direction used by the directory-first comparators, 1 for ascending and -1 for
 * descending, and builds sort keys: Cyrillic text is transliterated first, then text with Chinese
 * characters is turned into pinyin.
 */
package unnamed;

public class SortComparatorBase {
    protected int direction = 1;

    public SortComparatorBase(boolean ascending) {
        if (ascending) {
            this.direction = 1;
        } else {
            this.direction = -1;
        }
    }

    protected static String sortKey(String str) {
        if (SortKeys.containsCyrillic(str)) {
            str = SortKeys.transliterateCyrillic(str);
        }
        if (SortKeys.containsChinese(str)) {
            return SortKeys.toPinyin(str);
        }
        return str;
    }
}
