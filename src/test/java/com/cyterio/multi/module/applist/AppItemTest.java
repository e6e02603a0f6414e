package com.cyterio.multi.module.applist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppItemTest {

    private static AppItem item(String label) {
        AppItem item = new AppItem("pkg." + label, label);
        // computeSortKeys takes two scratch StringBuilders, and each item here gets a fresh pair.
        item.computeSortKeys(PinyinConverter.getInstance(), new StringBuilder(), new StringBuilder());
        return item;
    }

    @Test
    public void sortKeysTakeEachSyllablesInitialAndWholeLatinWords() {
        AppItem alipay = item("支付宝");
        assertEquals("ZFB", alipay.initials);
        assertEquals("ZHIFUBAO", alipay.pinyin);
        // Latin runs stay whole and uppercased, each Chinese character gives one syllable, and the
        // space is dropped: QQ + Y(IN) + L(E) + LITE.
        AppItem music = item("QQ音乐 Lite");
        assertEquals("QQYLLITE", music.initials);
        assertEquals("QQYINLELITE", music.pinyin);
    }

    @Test
    public void lettersSortFirstThenOtherSignsThenEmptyLabels() {
        List<AppItem> items = new ArrayList<>();
        for (String label : new String[]{"", "12306", "微信", "facebook", "支付宝", "百度"}) {
            items.add(item(label));
        }
        Collections.sort(items, new AppItem.AppItemComparator());
        StringBuilder order = new StringBuilder();
        for (AppItem item : items) {
            order.append(item.label).append('|');
        }
        // Letters sort by pinyin regardless of case (B, F, W, Z), then the label starting with a
        // digit, and the empty label comes last.
        assertEquals("百度|facebook|微信|支付宝|12306||", order.toString());

        // The picker's index bar finds each letter's first app.
        AppListAdapter adapter = new AppListAdapter(items);
        assertEquals(1, adapter.getPositionForSection("F"));
        // Labels that don't start with a letter share the "#" section, whose first app is 12306 at
        // position 4.
        assertEquals(4, adapter.getPositionForSection("#"));
        assertEquals(-1, adapter.getPositionForSection("A"));
        // After the list is reloaded, a letter is looked up anew.
        items.remove(0);
        adapter.setItems(items);
        assertEquals(0, adapter.getPositionForSection("F"));
    }
}
