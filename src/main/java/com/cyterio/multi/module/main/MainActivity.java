/*
 * Runs the main screen. It shows a three-column grid of added apps that ends with an add button,
 * and a navigation drawer whose items can carry dot badges. The list comes from AppListLoader on a
 * fresh start, or from the parcelled copy kept by onSaveInstanceState when the activity is
 * recreated. Results from the chooser (request 1) and the detail screen (request 2) add or remove
 * entries. Each change updates the adapter, the stored positions and AppStorage. confirmDelete
 * sends a removal through ModuleFacade first and shows a blocking progress dialog while it runs.
 */
package com.cyterio.multi.module.main;

import common.ui.toast.ToastUtils;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.database.AppStorage;
import com.cyterio.multi.module.badge.DotBadge;
import com.cyterio.multi.module.host.ModuleFacade;
import com.cyterio.multi.module.nav.notifications.NotificationActivity;
import com.cyterio.multi.module.nav.settings.SettingsActivity;
import com.cyterio.multi.module.nav.share.ShareActivity;
import com.cyterio.multi.module.user.UserInfoActivity;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.module.user.pay.BuyActivity;
import com.cyterio.multi.utils.DensityUtils;
import com.cyterio.multi.utils.PrefsHelper;
import com.cyterio.multi.view.BadgeDrawerToggle;
import com.cyterio.multi.view.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MainActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<AppInfo>>,
		NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Time of the back press that showed the exit toast. It arms the exit window checked in
	 * onBackPressed.
	 */
	private long lastBackPressTime;

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private BadgeDrawerToggle drawerToggle;
	private RecyclerView recyclerView;
	private AppListAdapter appAdapter;
	private TextView deleteTextView;
	/**
	 * Used by the delete flow. onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Null on a fresh start, which makes initData run the loader instead.
	 */
	private ArrayList<AppInfo> savedAppList;
	/**
	 * Non-null while a tutorial popup may be showing. The next touch anywhere dismisses it and
	 * clears the field.
	 */
	private PopupWindow tutorialPopup;

	@Override
	public void onLoadFinished(Loader<List<AppInfo>> loader, List<AppInfo> data)
	{
		onAppsLoaded(loader, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// The restored items have no icons, because AppInfo leaves the icon out of its parcel.
			savedAppList = savedInstanceState.getParcelableArrayList("list");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_main;
	}

	@Override
	protected void initViews()
	{
		recyclerView = (RecyclerView) findViewById(R.id.rv_app);
		deleteTextView = (TextView) findViewById(R.id.tv_delete);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
	}

	@Override
	protected void setupActionBar(ActionBar actionBar)
	{
		drawerToggle = new BadgeDrawerToggle(this, drawerLayout, toolbar,
				R.string.open_drawer, R.string.close_drawer);
		drawerToggle.syncState();
		drawerLayout.addDrawerListener(drawerToggle);
		navigationView.setNavigationItemSelectedListener(this);

		// The badge flag persists in DotBadge, so the badge returns on every launch until
		// BadgeDrawerListener clears it.
		if (DotBadge.hasDot("action_bar_drawer_toggle_badge")) {
			showDrawerBadge();
		}

		applyNotificationBadge();
	}

	/**
	 * Adds three spaces to the menu title and places the dot image span over the last one, which
	 * leaves a two-space gap after the text. For example, a two-character title becomes five
	 * characters, and the span covers index 4 to 5.
	 */
	private void applyNavSettingsBadge()
	{
		if (DotBadge.hasDot("NAV_SETTINGS")) {
			Drawable drawable = ResourcesCompat.getDrawable(getResources(),
					R.drawable.ic_dot, getTheme());
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				MenuItem settingsMenuItem = navigationView.getMenu()
						.findItem(R.id.settings);
				String title = settingsMenuItem.getTitle().toString();
				SpannableString spanString = new SpannableString(title + "   ");

				CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
				spanString.setSpan(imageSpan, spanString.length() - 1,
						spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				settingsMenuItem.setTitle(spanString);
			}
		}
	}

	/**
	 * Uses the same dot span technique as applyNavSettingsBadge, here on the notifications item.
	 */
	private void applyNotificationBadge()
	{
		if (DotBadge.hasDot("nav_notification")) {
			Drawable drawable = ResourcesCompat.getDrawable(getResources(),
					R.drawable.ic_dot, getTheme());
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				MenuItem notificationsMenuItem = navigationView.getMenu()
						.findItem(R.id.notifications);
				String title = notificationsMenuItem.getTitle().toString();
				SpannableString spanString = new SpannableString(title + "   ");

				CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
				spanString.setSpan(imageSpan, spanString.length() - 1,
						spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				notificationsMenuItem.setTitle(spanString);
			}
		}
	}

	public void confirmDelete(final int position)
	{
		// The AppInfo is captured now, and after confirmation it is removed by its position field,
		// not by this index.
		final AppInfo appInfo = appAdapter.getApps().get(position);
		new AlertDialog.Builder(context)
				.setMessage(
						"删除 " + appInfo.label + " 之后，大牛助手中其应用数据会被清除，确定删除？")
				.setNegativeButton(R.string.dialog_default_negative, null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showDeleteProgress();
						deleteApp(appInfo);
					}
				}).show();
	}

	private void showDeleteProgress()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("删除中");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void deleteApp(final AppInfo appInfo)
	{
		// On success, MainPresenter.cleanUp runs, then the dialog closes and the item is removed
		// by its stored position. That step assumes the position still equals its list index. On
		// failure, only the dialog closes and a toast appears; the list and storage are left
		// unchanged.
		ModuleFacade.getInstance().removeApp(appInfo, new DoneCallback()
		{
			@Override
			public void onDone(Object value)
			{
				onDeleteSuccess((Boolean) value);
			}

			public void onDeleteSuccess(Boolean result)
			{
				MainPresenter.cleanUp(appInfo);

				progressDialog.dismiss();
				removeAppAt(appInfo.position);
			}
		}, new FailCallback()
		{
			@Override
			public void onFail(Object value)
			{
				onDeleteFailed((Throwable) value);
			}

			public void onDeleteFailed(Throwable th)
			{
				progressDialog.dismiss();
				ToastUtils.show("失败");
			}
		});
	}

	/**
	 * Shows the badge and registers a listener. On the next drawer open, that listener hides the
	 * badge and clears the stored dot.
	 */
	public void showDrawerBadge()
	{
		drawerToggle.setBadgeVisible(true);
		drawerLayout.addDrawerListener(new BadgeDrawerListener());
	}

	private class BadgeDrawerListener extends DrawerLayout.SimpleDrawerListener
	{
		@Override
		public void onDrawerOpened(View drawerView)
		{
			// The visibility check means the listener acts only once, then unregisters itself.
			if (drawerToggle.isBadgeVisible()) {
				drawerToggle.setBadgeVisible(false);
				drawerLayout.removeDrawerListener(this);
				DotBadge.clearDot("action_bar_drawer_toggle_badge");
			}
		}
	}

	@Override
	protected void initData()
	{
		applyNavSettingsBadge();
		showMembershipTip();
		// forceLoad is needed because AppListLoader does not override onStartLoading, so
		// initLoader alone would not start loading. A restored list skips the loader, and with it
		// the first-run tutorial posted in onAppsLoaded.
		if (savedAppList == null) {
			getLoaderManager().initLoader(0, null, this).forceLoad();
		} else {
			setupRecycler(savedAppList);
		}
	}

	private void showMembershipTip()
	{
		int vipLevel = UserManager.getInstance().getVipLevel();
		// Only level 2 shows the Snackbar, and its action opens BuyActivity.
		if (vipLevel == 2) {
			Snackbar.make(recyclerView, "您的会员时间不足48小时", Snackbar.LENGTH_LONG)
					.setAction("去购买", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							startActivity(new Intent(context, BuyActivity.class));
						}
					})
					.show();
		}
	}

	private void showTutorialPopup(String text)
	{
		View contentView = View.inflate(context, R.layout.popup_tutorial, null);
		TextView textView = (TextView) contentView
				.findViewById(R.id.textView);
		textView.setText(text);
		tutorialPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tutorialPopup.setBackgroundDrawable(new ColorDrawable());
		// Anchors the popup below the first grid cell, shifted 10 dp to the right. That cell must
		// already be laid out, because findViewByPosition returns null for a cell that is not laid
		// out yet.
		tutorialPopup.showAsDropDown(
				recyclerView.getLayoutManager().findViewByPosition(0),
				DensityUtils.dpToPx(10.0F), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The popup closes on any touch, but the event is still passed on, so the same tap also
		// reaches the grid.
		if (tutorialPopup != null && tutorialPopup.isShowing()) {
			tutorialPopup.dismiss();
			tutorialPopup = null;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setupRecycler(List<AppInfo> apps)
	{
		// Each call adds another decoration, drag helper and click listener to the same
		// RecyclerView, so this should run once per view.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		appAdapter = new AppListAdapter(apps);
		recyclerView.setAdapter(appAdapter);
		recyclerView.addItemDecoration(new SpaceItemDecoration());
		new ItemTouchHelper(new DragDeleteCallback(this, recyclerView,
				appAdapter, deleteTextView)).attachToRecyclerView(recyclerView);
		recyclerView.addOnItemTouchListener(new AppListClickListener(this,
				recyclerView));
	}

	@Override
	public Loader<List<AppInfo>> onCreateLoader(int id, Bundle args)
	{
		// There is one loader, so the id and args from initData are not used.
		return new AppListLoader(context);
	}

	public void onAppsLoaded(Loader<List<AppInfo>> loader, List<AppInfo> apps)
	{
		setupRecycler(apps);
		// Posted so the popup is anchored only after the grid has laid out its first cell. The
		// preference flag stops the hint from showing again.
		recyclerView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!PrefsHelper.getBoolean("TUTORIAL_1_SHOWN", false)) {
					showTutorialPopup("点击添加手机内部应用");
					PrefsHelper.putBoolean("TUTORIAL_1_SHOWN", true);
				}
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<List<AppInfo>> loader)
	{

	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		// Returning true for every id marks the tapped item as selected. For settings and
		// notifications, clearing a dot also sets a plain title, which drops the dot span added
		// earlier.
		switch (item.getItemId()) {
			case R.id.share_vip:
				shareApp();
				break;
			case R.id.vip:
				startActivity(new Intent(context, BuyActivity.class));
				break;
			case R.id.settings:
				startActivity(new Intent(context, SettingsActivity.class));
				if (DotBadge.hasDot("NAV_SETTINGS")) {
					DotBadge.clearDot("NAV_SETTINGS");
					item.setTitle("设置");
				}
				break;
			case R.id.user_info:
				onUserInfoClicked();
				break;
			case R.id.notifications:
				startActivity(new Intent(context, NotificationActivity.class));
				if (DotBadge.hasDot("nav_notification")) {
					DotBadge.clearDot("nav_notification");
					item.setTitle("消息通知");
				}
				break;
			default:
				break;
		}
		return true;
	}

	private void shareApp()
	{
		startActivity(new Intent(context, ShareActivity.class));
	}

	private void onUserInfoClicked()
	{
		if (UserManager.getInstance().isLoggedIn()) {
			goToUserInfo();
		} else {
			goToLogin();
		}
	}

	private void goToLogin()
	{
		Intent intent = new Intent(context, LoginActivity.class);
		// Tells the login screen to go on to the user info screen after signing in.
		intent.putExtra("go_user_info", true);
		startActivity(intent);
	}

	private void goToUserInfo()
	{
		startActivity(new Intent(context, UserInfoActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The chooser returns the installed package name. The new app is inserted just before the
		// add button at index size-1, and that index is also its position. For example, with three
		// apps plus the button, size is 4, the app lands at index 3 and the button moves to 4. The
		// position is set before AppStorage.addApp so the stored entry carries it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String packageName = data.getStringExtra("packageName");
			if (TextUtils.isEmpty(packageName)) {
				ToastUtils.show("添加失败");
			} else {
				AppInfo appInfo = AppInfo.fromPackage(packageName);
				if (appInfo == null) {
					ToastUtils.show("添加失败");
				} else {
					List<AppInfo> apps = appAdapter.getApps();
					appInfo.position = apps.size() - 1;
					AppStorage.addApp(appInfo);
					MainPresenter.initAndScan(appInfo);
					apps.add(apps.size() - 1, appInfo);
					appAdapter.notifyDataSetChanged();
					if (!PrefsHelper.getBoolean("TUTORIAL_2_SHOWN", false)) {
						showTutorialPopup("添加成功！\n点击进入体验吧！");
						PrefsHelper.putBoolean("TUTORIAL_2_SHOWN", true);
					}
				}
			}
		} else if (requestCode == 2 && resultCode == 10) {
			int appIndex = data.getIntExtra("appIndex", -1);
			if (appIndex == -1) {
				ToastUtils.show("移除失败 重启大牛以刷新");
			} else {
				removeAppAt(appIndex);
			}
		}
	}

	/**
	 * Removes the entry at its index, shifts each later app's position down by one, and saves the
	 * list. For example, removing index 1 from [A0, B1, C2, add] leaves [A0, C1, add].
	 */
	private void removeAppAt(int position)
	{
		List<AppInfo> apps = appAdapter.getApps();
		apps.remove(position);
		appAdapter.notifyItemRemoved(position);
		// the last entry is the add button and has no stored position
		for (int i = position; i < apps.size() - 1; i++) {
			apps.get(i).position--;
		}
		AppStorage.saveAll(apps);
	}

	@Override
	public void onBackPressed()
	{
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			// Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only re-arm the
			// window, and the second press shows the toast again.
			long now = System.currentTimeMillis();
			if (now - lastBackPressTime > 2000) {
				lastBackPressTime = now;
				ToastUtils.show("再按一次返回键退出");
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStop()
	{
		// The drawer is closed when the screen leaves view, so it is shut when the user comes
		// back.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// appAdapter stays null until setupRecycler runs, for example while the first load is
		// still pending. In that case nothing is saved, and the loader runs again after
		// recreation.
		if (appAdapter != null) {
			outState.putParcelableArrayList("list",
					new ArrayList<>(appAdapter.getApps()));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissed here so the dialog is not left attached to a window that is being destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
