package com.cyterio.multi.module.applist;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a label into tokens for sorting: runs of Latin-1 characters (type 1, split at spaces),
 * Chinese characters as their pinyin syllable (type 2) and anything else as it is (type 3). Token
 * texts are upper case, like the letters of the index bar.
 */
public class PinyinConverter {
    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    private static PinyinConverter instance;

    /**
     * The system's Han-to-Latin transliteration, there from Android 10 on; before that Chinese
     * characters stay type 3.
     */
    private final Transliterator transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper") : null;

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public static class PinyinToken {
        public int type;
        public String text;

        PinyinToken(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    public ArrayList<PinyinToken> convert(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 256 && !Character.isWhitespace(c)) {
                latin.append(c);
                continue;
            }
            addLatin(tokens, latin);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && transliterator != null
                    ? transliterator.transliterate(String.valueOf(c)) : null;
            if (pinyin != null && pinyin.matches("[A-Z]+")) {
                tokens.add(new PinyinToken(PINYIN, pinyin));
            } else {
                tokens.add(new PinyinToken(UNKNOWN, String.valueOf(c)));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<PinyinToken> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new PinyinToken(LATIN, latin.toString().toUpperCase(Locale.ROOT)));
            latin.setLength(0);
        }
    }
}
