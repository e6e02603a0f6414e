/*
 * One installed app in the picker list, with sort keys derived from its label. computeSortKeys
 * fills upperLabel, pinyin and initials using a PinyinConverter and builders the caller owns.
 * AppItemComparator then orders items by initials, and the adapter searches initials for section
 * positions. computeSortKeys must therefore run on every item before sorting.
 */
package com.cyterio.multi.module.applist;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class AppItem {
    public final String packageName;
    public final CharSequence label;

    /**
     * All three keys stay null until computeSortKeys runs; comparing an item before then throws
     * NullPointerException.
     */
    public String initials;   // 首字母
    public String pinyin;     // 拼音
    public String upperLabel; // 大写标签

    public AppItem(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }

    /**
     * 初始化数据
     */
    public void computeSortKeys(
        PinyinConverter converter,
        StringBuilder initialsBuilder,
        StringBuilder pinyinBuilder
    ) {

        // 增加大写的过程
        upperLabel = label.toString().toUpperCase();

        // The builders are shared across items and only appended to, so they must be empty on
        // entry; both are reset to length 0 at the end for the next call.
        ArrayList<PinyinConverter.PinyinToken> pinyinTokens = converter.convert(label.toString());

        for (int i = 0 ; i < pinyinTokens.size() ; i ++) {
            PinyinConverter.PinyinToken token = pinyinTokens.get(i);
            pinyinBuilder.append(token.text);

            // 转拼音的提取首字母
            switch (token.type) {
                // Pinyin tokens add only their first character to initials, other tokens their
                // whole text; e.g. tokens 'QQ' (not pinyin), 'YIN' and 'YUE' give pinyin
                // 'QQYINYUE' and initials 'QQYY'.
                case PinyinConverter.PINYIN:
                    initialsBuilder.append(token.text.substring(0, 1));
                    break;
                default:
                    initialsBuilder.append(token.text);
                    break;
            }
        }

        //拼接转义好的字符
        this.initials = initialsBuilder.toString();
        this.pinyin = pinyinBuilder.toString();

        //释放
        initialsBuilder.setLength(0);
        pinyinBuilder.setLength(0);
    }

    /**
     * A raw Comparator: any argument that is not an AppItem throws ClassCastException.
     */
    public static class AppItemComparator implements Comparator {

        /**
         * The collator uses the default locale as read when the class loads.
         */
        private static final Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareItems((AppItem) obj1, (AppItem) obj2);
        }

        public int compareItems(AppItem item1, AppItem item2) {

            //#的排序
            if (item1.initials.length() > 0 && item2.initials.length() > 0) {
                boolean isInputLetter = Character.isLetter(item1.initials.charAt(0));
                boolean isLetter = Character.isLetter(item2.initials.charAt(0));
                if (!isInputLetter && isLetter) {
                    // Non-Alpha only on input.
                    return 1;
                }
                if (isInputLetter && !isLetter) {
                    return -1;
                }
                // Both start with a letter or both do not, so the collator orders them by their
                // full initials.
                return collator.compare(item1.initials, item2.initials);
            }

            if (item1.initials.length() == 0 && item2.initials.length() > 0) {
                return 1;
            }

            if (item1.initials.length() > 0 && item2.initials.length() == 0) {
                return -1;
            }

            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            AppItem other = (AppItem) obj;

            // Equality and hashCode cover all five fields, so two items for one package differ
            // when their labels or keys differ.
            return (packageName != null ? packageName.equals(other.packageName) : other.packageName == null) &&
                    (label != null ? label.equals(other.label) : other.label == null) &&
                    (upperLabel != null ? upperLabel.equals(other.upperLabel) : other.upperLabel == null) &&
                    (initials != null ? initials.equals(other.initials) : other.initials == null) &&
                    (pinyin != null ? pinyin.equals(other.pinyin) : other.pinyin == null);
        }
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (upperLabel != null ? upperLabel.hashCode() : 0);
        result = 31 * result + (initials != null ? initials.hashCode() : 0);
        result = 31 * result + (pinyin != null ? pinyin.hashCode() : 0);
        return result;
    }
}
