package unnamed;

import android.icu.text.Transliterator;

import java.util.List;

/**
 * Turns Chinese characters into their pinyin, so that names sort by sound (SortKeys). Segment
 * type 1 is Latin text, 2 a Chinese character with its pinyin, 3 any other text.
 */
public final class PinyinConverter {
    private static PinyinConverter instance;
    private Transliterator transliterator;
    public boolean enabled;

    public static final class PinyinSegment {
        public int type;
        public String source;
        public String pinyin;

        PinyinSegment(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private PinyinConverter() {
        // Han-Latin/Names followed by Latin-Ascii gives plain ASCII pinyin. When ICU can't build
        // the transliterator, enabled is false and transliterator stays null.
        try {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii");
            enabled = true;
        } catch (RuntimeException e) {
            enabled = false;
        }
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /** Moves the collected run into one segment of the given type and empties the builder. */
    public static void flush(StringBuilder builder, List<PinyinSegment> segments, int type) {
        // An empty builder still adds a segment, with empty source text.
        segments.add(new PinyinSegment(type, builder.toString(), null));
        builder.setLength(0);
    }

    public static PinyinSegment segmentOf(char c) {
        String source = String.valueOf(c);
        // Only U+4E00 to U+9FBF gets pinyin. Any other character, Han or not, becomes a type 3
        // segment.
        if (c >= '\u4E00' && c <= '\u9FBF') {
            // The pinyin comes back upper-cased.
            String pinyin = getInstance().transliterator.transliterate(source).toUpperCase();
            return new PinyinSegment(2, source, pinyin);
        }
        return new PinyinSegment(3, source, null);
    }
}
