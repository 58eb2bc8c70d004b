/*
 * Builds Latin-based sort keys for names in other scripts and answers small locale questions.
 * transliterateCyrillic puts the Latin spelling before each mapped uppercase Cyrillic letter,
 * toPinyin rewrites runs of characters through PinyinConverter, and the two contains checks decide
 * when each one applies. Empty input to either converter yields "#".
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class SortKeys {
    /**
     * Keys are uppercase only, since transliterateCyrillic upper-cases its input before lookup;
     * the hard and soft signs map to empty strings and add nothing.
     */
    public static final Map<Character, String> cyrillicToLatin = new HashMap();

    static {
        cyrillicToLatin.put(Character.valueOf('А'), "A");
        cyrillicToLatin.put(Character.valueOf('Б'), "B");
        cyrillicToLatin.put(Character.valueOf('В'), "V");
        cyrillicToLatin.put(Character.valueOf('Г'), "G");
        cyrillicToLatin.put(Character.valueOf('Д'), "D");
        cyrillicToLatin.put(Character.valueOf('Е'), "E");
        cyrillicToLatin.put(Character.valueOf('Ё'), "YO");
        cyrillicToLatin.put(Character.valueOf('Ж'), "ZH");
        cyrillicToLatin.put(Character.valueOf('З'), "Z");
        cyrillicToLatin.put(Character.valueOf('И'), "I");
        cyrillicToLatin.put(Character.valueOf('Й'), "J");
        cyrillicToLatin.put(Character.valueOf('К'), "K");
        cyrillicToLatin.put(Character.valueOf('Л'), "L");
        cyrillicToLatin.put(Character.valueOf('М'), "M");
        cyrillicToLatin.put(Character.valueOf('Н'), "N");
        cyrillicToLatin.put(Character.valueOf('О'), "O");
        cyrillicToLatin.put(Character.valueOf('П'), "P");
        cyrillicToLatin.put(Character.valueOf('Р'), "R");
        cyrillicToLatin.put(Character.valueOf('С'), "S");
        cyrillicToLatin.put(Character.valueOf('Т'), "T");
        cyrillicToLatin.put(Character.valueOf('У'), "U");
        cyrillicToLatin.put(Character.valueOf('Ф'), "F");
        cyrillicToLatin.put(Character.valueOf('Х'), "KH");
        cyrillicToLatin.put(Character.valueOf('Ц'), "TS");
        cyrillicToLatin.put(Character.valueOf('Ч'), "CH");
        cyrillicToLatin.put(Character.valueOf('Ш'), "SH");
        cyrillicToLatin.put(Character.valueOf('Щ'), "SHCH");
        cyrillicToLatin.put(Character.valueOf('Ъ'), "");
        cyrillicToLatin.put(Character.valueOf('Ы'), "Y");
        cyrillicToLatin.put(Character.valueOf('Ь'), "");
        cyrillicToLatin.put(Character.valueOf('Э'), "E");
        cyrillicToLatin.put(Character.valueOf('Ю'), "YU");
        cyrillicToLatin.put(Character.valueOf('Я'), "YA");
    }

    public static String toPinyin(String input) {
        if (TextUtils.isEmpty(input)) {
            return "#";
        }
        PinyinConverter converter = PinyinConverter.getInstance();
        ArrayList<PinyinConverter.PinyinSegment> segments = new ArrayList<>();
        // When the converter is disabled no segments are built and the result is an empty string,
        // not "#".
        if (converter.enabled && !TextUtils.isEmpty(input)) {
            int length = input.length();
            StringBuilder builder = new StringBuilder();
            // Type 1 marks characters below U+0100; characters of one type gather in builder and
            // are flushed when the type changes, at a space, or at the end, provided builder is
            // not empty.
            int lastType = 1;
            int i = 0;
            while (i < length) {
                char c = input.charAt(i);
                // A space ends the current run and is not added to any run.
                if (c == ' ') {
                    if (builder.length() > 0) {
                        PinyinConverter.flush(builder, segments, lastType);
                    }
                } else if (c < '\u0100') {
                    if (lastType != 1 && builder.length() > 0) {
                        PinyinConverter.flush(builder, segments, lastType);
                    }
                    lastType = 1;
                    builder.append(c);
                } else {
                    PinyinConverter.PinyinSegment segment = PinyinConverter.segmentOf(c);
                    // A type 2 character becomes its own segment and contributes its pinyin field;
                    // characters of other types join a run and are copied as written.
                    if (segment.type == 2) {
                        if (builder.length() > 0) {
                            PinyinConverter.flush(builder, segments, lastType);
                        }
                        segments.add(segment);
                        lastType = 2;
                    } else {
                        if (lastType != segment.type && builder.length() > 0) {
                            PinyinConverter.flush(builder, segments, lastType);
                        }
                        lastType = segment.type;
                        builder.append(c);
                    }
                }
                i++;
            }
            if (builder.length() > 0) {
                PinyinConverter.flush(builder, segments, lastType);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (segments.size() > 0) {
            for (PinyinConverter.PinyinSegment segment : segments) {
                if (2 == segment.type) {
                    sb.append(segment.pinyin);
                } else {
                    sb.append(segment.source);
                }
            }
        }
        return sb.toString().toUpperCase().trim();
    }

    public static String transliterateCyrillic(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toUpperCase().toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            // Covers U+0400 to U+052F. Each character is still appended after any Latin prefix, so
            // "ША" becomes "SHШAА", and letters in the range without a map entry stay as they are.
            if (c >= 1024 && c <= 1327) {
                String latin = cyrillicToLatin.get(Character.valueOf(c));
                if (!TextUtils.isEmpty(latin)) {
                    builder.append(latin);
                }
            }
            builder.append(c);
        }
        String result = builder.toString().trim();
        // A result that trims to nothing, such as a string of spaces, becomes "#".
        return !TextUtils.isEmpty(result) ? result : "#";
    }

    public static boolean containsChinese(String name) {
        // Covers U+4E00 to U+9FBF on the trimmed name; the pattern is compiled on each call.
        return TextUtils.isEmpty(name) ? false : Pattern.compile("[\\u4E00-\\u9FBF]+").matcher(name.trim()).find();
    }

    public static boolean containsCyrillic(String name) {
        // Covers U+0400 to U+052F, the same range transliterateCyrillic converts.
        return TextUtils.isEmpty(name) ? false : Pattern.compile("[\\u0400-\\u052F]+").matcher(name.trim()).find();
    }

    /**
     * Lower-cased language of the default locale, or null when it is absent or empty.
     */
    public static String getLanguage() {
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            String lang = defaultLocale.getLanguage();
            if (!TextUtils.isEmpty(lang)) {
                return lang.toLowerCase();
            }
        }
        return null;
    }

    public static boolean isArabic() {
        String lang = getLanguage();
        return !TextUtils.isEmpty(lang) && TextUtils.equals(lang, "ar");
    }
}
