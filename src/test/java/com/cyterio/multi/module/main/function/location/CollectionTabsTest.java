package com.cyterio.multi.module.main.function.location;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.database.CollectionPositionDao;
import com.cyterio.multi.database.MockLocationDao;
import com.cyterio.multi.database.Rows;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.collection.CollectionHistoryBean;
import com.cyterio.multi.module.collection.CollectionPositionBean;
import com.cyterio.multi.module.main.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTabsTest {

    /**
     * Tiananmen is used both for the history row's point and for the hasNearby check on saved
     * positions.
     */
    private static final LatLng2 TIANANMEN = new LatLng2(39.908901, 116.397541);

    @Before
    public void setUp() {
        // Statics and the three tables are cleared so that rows left by other tests don't change
        // the list counts asserted here.
        Statics.reset();
        Rows.clear("collection_position", "mock_location_history", "search_history");
    }

    /** Opens the map screen as MainAppDetailActivity does: the cloned app as "bean". */
    private static LocationActivity open() {
        AppInfo app = new AppInfo();
        app.packageName = "com.example.tabs";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("bean", app);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    /** The list of the tab (0 history, 1 saved positions). */
    private static ListView tab(LocationActivity screen, int index) {
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        // The order of the two tabs in the fragment manager isn't relied on. If the first fragment
        // is the history tab it serves index 0, otherwise it serves index 1.
        Fragment tab = tabs.get(0) instanceof CollectionHistoryFragment == (index == 0) ? tabs.get(0) : tabs.get(1);
        return tab.getView().findViewById(R.id.lv_collection);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSelected(LocationActivity screen, String address) {
        // The looper runs first so that the selection posted by the click reaches the address
        // line.
        idle();
        assertEquals(address, ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void historyRowIsSelectedOnTheMapAndItsBoxSavesItToThePositionsTab() throws Exception {
        CollectionHistoryBean used = new CollectionHistoryBean();
        used.address = "北京市东城区东长安街";
        used.latLng = TIANANMEN;
        MockLocationDao.saveMockLocation(used);
        LocationActivity screen = open();
        ListView history = tab(screen, 0);
        assertEquals(1, history.getCount());

        history.performItemClick(null, 0, 0);
        assertSelected(screen, "北京市东城区东长安街");

        // Checking a history row's box saves that point as a position, so the positions tab then
        // lists it.
        CheckBox box = history.getChildAt(0).findViewById(R.id.cb_collect);
        box.performClick();
        idle();
        assertTrue(CollectionPositionDao.hasNearby(TIANANMEN));
        ListView positions = tab(screen, 1);
        assertEquals(1, positions.getCount());
        assertEquals(used.address, ((CollectionPositionBean) positions.getItemAtPosition(0)).address);
    }

    @Test
    public void savedPositionIsSelectedRenamedAndDeleted() {
        CollectionPositionBean saved = new CollectionPositionBean();
        saved.address = "上海市黄浦区中山东一路";
        saved.latLng = new LatLng2(31.238014, 121.494966);
        CollectionPositionDao.save(saved);
        LocationActivity screen = open();
        ListView positions = tab(screen, 1);

        positions.performItemClick(null, 0, 0);
        assertSelected(screen, "上海市黄浦区中山东一路");

        // A long press opens a menu on the row, and its item 0 renames the row.
        positions.getOnItemLongClickListener().onItemLongClick(positions, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_change_name)).setText(" 外滩 ");
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The typed name is trimmed before saving (" 外滩 " becomes "外滩"), and the row then shows
        // the nickname in its address line.
        assertEquals("外滩", CollectionPositionDao.getAll().get(0).nickname);
        assertEquals("外滩", ((TextView) positions.getAdapter().getView(0, null, positions).findViewById(R.id.tv_address)).getText().toString());

        // Item 1 of the same menu deletes the row, emptying both the list and the table.
        positions.getOnItemLongClickListener().onItemLongClick(positions, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(0, positions.getCount());
        assertTrue(CollectionPositionDao.getAll().isEmpty());
    }
}
