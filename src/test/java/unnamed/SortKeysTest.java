/*
 * Checks the sort keys that let Chinese and Cyrillic names sort among Latin ones by their Latin
 * sound, and the "#" key that empty or blank text gets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortKeysTest {

    @Test
    public void namesSortByTheirLatinSound() {
        assertEquals("ZHONGWEN", SortKeys.toPinyin("中 文"));
        // Each Cyrillic letter comes out as its Latin letter followed by the letter itself, so "М"
        // gives "MМ" and "А" gives "AА".
        assertEquals("MМAАMМAА", SortComparatorBase.sortKey("МАМА"));
        List<String> names = Arrays.asList("Zoo", "北京", "apple", "Борис");
        // Compared by raw code points, both non-Latin names would come after "Zoo"; their keys
        // place them between "apple" and "Zoo".
        names.sort((a, b) -> SortComparatorBase.sortKey(a).compareToIgnoreCase(SortComparatorBase.sortKey(b)));
        assertEquals(Arrays.asList("apple", "北京", "Борис", "Zoo"), names);
    }

    @Test
    public void emptyNamesGetTheHashKey() {
        assertEquals("#", SortKeys.toPinyin(""));
        // Text holding only a space gets "#" just as empty text does.
        assertEquals("#", SortKeys.transliterateCyrillic(" "));
        assertTrue(SortKeys.containsCyrillic("Ёлка"));
        assertFalse(SortKeys.containsChinese("Ёлка"));
    }
}
