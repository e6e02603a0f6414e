package com.cyterio.multi.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.database.AsyncExecutor;
import com.cyterio.multi.utils.PrefsHelper;
import com.cyterio.multi.view.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tests' start: a clean stand-in backend, no one signed in, no saved accounts (the
 * database outlives a test), and every screen a test opened closed again (so no screen keeps
 * listening to UserManager in the next test). PrefsHelper
 * keeps the preferences of the first Application it met; it is let go after each test, as a new
 * process would, so the next test's Application gets its own.
 */
public abstract class Screens {
    /**
     * These are the controllers of screens still open. close takes a controller out, and
     * closeScreens destroys whatever is left.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void cleanBackend() throws Exception {
        CloudStore.reset();
        // The fail count lives on the singleton and would otherwise carry a lockout into the next
        // test.
        UserManager.getInstance().resetFailCount();
        // As in a new process, the new Application has no sign-out receiver registered yet.
        Field receiver = UserManager.class.getDeclaredField("signOutReceiver");
        receiver.setAccessible(true);
        receiver.set(UserManager.getInstance(), null);
        // The app's start asks for permissions; that screen is not the tests' concern.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (UserInfo account : AccountManager.getAccounts()) {
            AccountManager.deleteAccount(account.username);
        }
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            // This follows the lifecycle order the system uses for a screen being torn down.
            controller.pause().stop().destroy();
        }
        // Accounts are saved on the database thread; let it finish.
        final CountDownLatch saved = new CountDownLatch(1);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saved.countDown();
            }
        });
        // The wait is at most 5 seconds and its result goes unchecked, so a slow save shows up
        // later as a failed assertion.
        saved.await(5, TimeUnit.SECONDS);
        // Both static fields are cleared, so the next use builds them afresh from the new
        // Application.
        for (String name : new String[]{"prefs", "editor"}) {
            Field field = PrefsHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // setup runs create through resume, and idle then lets any posted work run.
        idle();
        return controller.get();
    }

    /**
     * Opens the screen that from last started, after checking that it is of type; from is
     * destroyed first if it finished, as the system does.
     */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // The finished screen is destroyed before the next one opens, so its listeners are gone
        // before the next screen acts.
        if (from.isFinishing()) {
            close(from);
        }
        // This takes the next started intent off the queue, so a second call sees the one after
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys a screen this test opened, as the system does once the user left it. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                // Removing from the list inside the loop is allowed only because the loop breaks
                // right after.
                opened.remove(controller);
                break;
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds; for answers that come from worker threads. */
    protected static void idleUntil(Condition done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, pass before the assert fails.
        for (int i = 0; i < 500 && !done.holds(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.holds());
    }

    protected interface Condition {
        boolean holds();
    }

    /** The view of the fragment showing under tag (its class's simple name). */
    protected static View page(FragmentActivity activity, String tag) {
        // A wrong tag finds no fragment and fails here with a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static void type(View root, int tilId, String text) {
        ((TextInputLayout) root.findViewById(tilId)).getEditText().setText(text);
    }

    protected static CharSequence error(View root, int tilId) {
        return ((TextInputLayout) root.findViewById(tilId)).getError();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        // A ProgressButton wraps its clickable view, so the click has to land on the inner
        // progress_btn.
        if (view instanceof ProgressButton) {
            view = view.findViewById(R.id.progress_btn);
        }
        // performClick returns false when no listener is set, so a dead button fails the test.
        assertTrue(view.performClick());
        idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Signs a user up on the stand-in backend, as RegisteringFragment does. */
    protected static void signUp(String username, String password, String phone) {
        UserInfo info = new UserInfo(username, password);
        info.phone = phone;
        UserManager.getInstance().signUp(info, new UserManager.SignUpListener() {
            @Override
            public void onSignUpSuccess() {
            }

            @Override
            public void onSignUpError(int code) {
                // Only users that must exist are signed up here, so any sign-up error fails the
                // test at once.
                throw new AssertionError("sign-up error " + code);
            }
        });
        idle();
    }
}
