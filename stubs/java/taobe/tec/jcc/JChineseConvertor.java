/*
 * Stand-in for the JCC Chinese convertor jar (taobe.tec.jcc, not on Maven Central): t2s turns
 * Traditional Chinese into Simplified with ICU's Traditional-Simplified transliterator.
 */
package taobe.tec.jcc;

import android.icu.text.Transliterator;

public final class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator t2s = Transliterator.getInstance("Traditional-Simplified");

    private JChineseConvertor() {
    }

    public static synchronized JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String t2s(String text) {
        return t2s.transliterate(text);
    }
}
