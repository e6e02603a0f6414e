package com.cyterio.multi.module.guide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.module.main.MainActivity;
import com.cyterio.multi.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Before
    public void freshInstall() {
        // Static state outlives each test in the same JVM, so resetting it lets every test start
        // as a fresh install.
        Statics.reset();
    }

    /** Starts the screen the given one handed on to, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each call checks the next screen in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the screen with the sent intent passes its extras on, as the system would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The manifest's launcher, started as the home screen starts it. */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void guideThenAgreementThenMainScreenAndLaterStraightToIt() {
        GuideActivity guide = next(launch(), GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The pager has five pages. Each is shown in turn, and the looper is idled so page-change
        // callbacks run before the start button is used.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        guide.findViewById(R.id.btn_start).performClick();
        assertTrue(guide.isFinishing());
        GuideAgreementActivity agreement = next(guide, GuideAgreementActivity.class);

        agreement.findViewById(R.id.tv_agree).performClick();
        assertTrue(PrefsHelper.getBoolean("guide_shown", false));
        assertTrue(agreement.isFinishing());
        next(agreement, MainActivity.class);

        // With guide_shown set, a second launch skips both the guide and the agreement.
        next(launch(), MainActivity.class);
    }

    @Test
    public void theLastPageKeepsItsStartButtonWhenTheScreenIsRecreated() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the screen brings back page 4 from saved state, and the start button must be
        // visible again afterwards.
        GuideActivity guide = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void disagreeingAsksThenCloses() {
        GuideAgreementActivity agreement = Robolectric.buildActivity(GuideAgreementActivity.class).setup().get();
        agreement.findViewById(R.id.tv_disagree).performClick();
        // The first click only asks, and the screen stays open until the dialog's negative button
        // is pressed.
        assertFalse(agreement.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreement.isFinishing());
        // Disagreeing leaves guide_shown unset, so the next start shows the guide again.
        assertFalse(PrefsHelper.getBoolean("guide_shown", false));
    }
}
