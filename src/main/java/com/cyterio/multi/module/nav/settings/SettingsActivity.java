/*
 * Settings screen with rows for account security, map provider, feedback, about, exit and
 * sign-out. initData fills the map label from the stored "user_map" preference, binds clicks, and
 * sets visibility and layout to match the login state; sign-out and the state listener repeat
 * parts of that later. Choosing a map writes a type of 1, 2 or 3 back to the same preference and
 * explains the switch in a dialog. A RESULT_OK that comes back from the security screen sends the
 * user to login and closes settings.
 */
package com.cyterio.multi.module.nav.settings;

import common.ui.toast.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.module.nav.settings.about.AboutActivity;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.utils.DensityUtils;
import com.cyterio.multi.utils.PrefsHelper;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, UserManager.StateListener {

    /**
     * Shows the label for the current map type; it is set on start and rewritten whenever a new
     * map is picked.
     */
    private TextView mapNameView;
    private View safeView, signOutView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        safeView = findViewById(R.id.tv_safe);
        mapNameView = (TextView) findViewById(R.id.tv_map);
        signOutView = findViewById(R.id.tv_signOut);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("设置");
    }

    @Override
    protected void initData() {
        refreshMapName();
        bindClickListeners();
        updateSignOutVisibility();
        adjustMapLayout();
        // The state listener is registered only for a logged-in user, but onDestroy removes it in
        // every case.
        if(UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().addStateListener(this);
        }
    }

    private void adjustMapLayout() {
        // Runs for logged-out users and third-party logins, who cannot use the security screen. It
        // hides that row and gives the map row a 20 dp top margin in its place. Nothing here shows
        // the row again, so it only moves from shown to hidden.
        if (!UserManager.getInstance().isLoggedIn()||UserManager.getInstance().isThirdPartyLogin()) {
            safeView.setVisibility(View.GONE);
            final View mapLayout = findViewById(R.id.fl_map_change);
            // The cast depends on the map row's parent being a LinearLayout; a parent of another
            // type would make it throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapLayout.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(20.0F);
            mapLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateSignOutVisibility() {
        if (UserManager.getInstance().isLoggedIn()) {
            signOutView.setVisibility(View.VISIBLE);
        } else {
            signOutView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        safeView.setOnClickListener(this);
        findViewById(R.id.fl_map_change).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        signOutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_safe:
                // Request code 1 pairs with onActivityResult, where a RESULT_OK forwarded by
                // SafeActivity leads to the login screen.
                startActivityForResult(new Intent(context, SafeActivity.class),1);
                break;
            case R.id.fl_map_change:
                showMapChooser();
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tv_exit:
                confirmExit();
                break;
            case R.id.tv_signOut:
                confirmSignOut();
                break;
        }
    }

    private void confirmExit() {
        new AlertDialog.Builder(context)
                .setMessage("前往系统管理中停止应用。\n完全退出后下次启动等待时间可能会变长。")
                .setNegativeButton(R.string.dialog_default_negative,null)
                .setPositiveButton("跳转至系统管理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Opens the system app-details page for this package, where the user can
                        // force-stop the app as the dialog message describes.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:com.cyterio.multi")));
                    }
                })
                .show();
    }

    private void confirmSignOut() {
        new AlertDialog.Builder(context)
                .setMessage("是否退出？")
                .setNegativeButton(R.string.dialog_default_negative,null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // After logout, the sign-out row and the security and map layout are
                        // refreshed at once, without waiting for a state callback.
                        UserManager.getInstance().logOut();
                        updateSignOutVisibility();
                        adjustMapLayout();
                        ToastUtils.show("已退出");
                    }
                })
                .show();
    }

    private void refreshMapName() {
        // Type 1 is the default when nothing is stored, and any value other than 1 or 2 gets the
        // third label.
        int type = PrefsHelper.getInt("user_map", 1);
        if (type == 1) {
            mapNameView.setText("百度地图");
        } else if (type == 2) {
            mapNameView.setText("高德地图");
        } else {
            mapNameView.setText("腾讯地图");
        }
    }

    private void showMapChooser() {
        new AlertDialog.Builder(context)
                .setItems(R.array.support_map, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int typeId;
                        // The dialog index starts at 0 while stored types start at 1, so index 0
                        // becomes type 1, index 1 type 2 and index 2 type 3. The label is updated
                        // here before the type is saved.
                        switch (which) {
                            case 1:
                                typeId = 2;
                                mapNameView.setText("高德地图");
                                break;
                            case 2:
                                typeId = 3;
                                mapNameView.setText("腾讯地图");
                                break;
                            default:
                                typeId = 1;
                                mapNameView.setText("百度地图");
                                break;
                        }
                        saveMapType(typeId);
                    }
                })
                .show();
    }

    private void saveMapType(int typeId) {
        // The stored type is compared first, so picking the current map again neither writes nor
        // shows the notice. For example, with 1 stored, choosing 1 does nothing, while choosing 2
        // writes 2 and opens the notice.
        int currentType = PrefsHelper.getInt("user_map", 1);
        if (currentType != typeId) {
            PrefsHelper.putInt("user_map", typeId);
            showMapSwitchNotice(typeId);
        }
    }

    private void showMapSwitchNotice(int typeId) {
        final StringBuilder noticeBuilder = new StringBuilder();
        noticeBuilder.append("已切换至");
        // A type outside 1 to 3 adds no map name, leaving only the prefix and the rest of the
        // notice.
        switch (typeId) {
            case 1:
                noticeBuilder.append("百度地图，");
                break;
            case 2:
                noticeBuilder.append("高德地图，");
                break;
            case 3:
                noticeBuilder.append("腾讯地图，");
                break;
        }
        // The notice says existing data and active mock locations keep the map they were set up
        // with, and that stopping and re-adding a simulated location picks up the new map.
        noticeBuilder.append("但您之前的使用数据不会发生改变，正在生效的模拟位置仍然会使用它设置时使用的地图，可以通过停止位置模拟-重新添加的方式使地图更新。");
        new AlertDialog.Builder(context)
                .setMessage(noticeBuilder)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    // The button only closes the dialog; its listener does nothing else.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1. A RESULT_OK here means SafeActivity forwarded a RESULT_OK
        // from the password screen, so the user is sent to log in again and settings closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // state 2: the user has logged out
        if (state == 2) {
            // Only the sign-out row is refreshed here; the security row and the map margin are
            // left as they are.
            updateSignOutVisibility();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further state callbacks to this activity, and it runs even when
        // the listener was never added.
        UserManager.getInstance().removeStateListener(this);
        super.onDestroy();
    }
}
