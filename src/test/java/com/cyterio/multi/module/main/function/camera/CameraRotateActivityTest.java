package com.cyterio.multi.module.main.function.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyterio.multi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraRotateActivityTest {

    /**
     * Every call of rotate() writes a new 40x20 PNG at this same path, so each test starts from an
     * unturned picture.
     */
    private final File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera.png");

    /**
     * Opens the screen as the detail screen's camera entry does ("filePath" of the app's picture)
     * on a 40x20 picture, waits for the preview and taps the given buttons, waiting out each turn.
     */
    private CameraRotateActivity rotate(int... buttons) throws Exception {
        // The sides differ so that a quarter turn shows in the saved bounds: 40x20 becomes 20x40.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRotateActivity.class)
                .putExtra("filePath", picture.getPath());
        CameraRotateActivity screen = Robolectric.buildActivity(CameraRotateActivity.class, intent).setup().get();
        waitFor(screen, false);
        for (int button : buttons) {
            screen.findViewById(button).performClick();
            // The main looper's clock moves 300 ms after each tap, so a turn's delayed work runs
            // before the next button is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return screen;
    }

    /** Lets the background decode or save answer on the main looper. */
    private static void waitFor(Activity screen, boolean finishing) throws InterruptedException {
        // This polls at most 300 times, 10 ms each (about 3 s). With finishing true it stops once
        // the screen finishes. With finishing false it keeps going while the screen is finishing
        // or the done button has no listener yet.
        for (int i = 0; i < 300 && screen.isFinishing() != finishing
                || !finishing && !screen.findViewById(R.id.imgBtn_done).hasOnClickListeners() && i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int[] size() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the width and height are read from the file and no
        // pixels are decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), bounds);
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    @Test
    public void turnedPictureIsSavedInPlace() throws Exception {
        CameraRotateActivity screen = rotate(R.id.imgBtn_rotate_left);
        screen.findViewById(R.id.imgBtn_done).performClick();
        Drawable shown = ((ImageView) screen.findViewById(R.id.iv_img)).getDrawable();
        // Right after the tap, the preview must not hold a recycled bitmap, because drawing a
        // recycled bitmap throws.
        assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());

        waitFor(screen, true);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // One left quarter turn swaps the sides, so the 40x20 picture is saved as 20x40 in place.
        assertEquals("[20, 40]", Arrays.toString(size()));
    }

    @Test
    public void wholeTurnsLeaveThePictureAndCancel() throws Exception {
        // Left then right, or four rights, add up to whole turns. Done then reports
        // RESULT_CANCELED and leaves the file at 40x20.
        CameraRotateActivity screen = rotate(R.id.imgBtn_rotate_left, R.id.imgBtn_rotate_right, R.id.imgBtn_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("[40, 20]", Arrays.toString(size()));

        screen = rotate(R.id.imgBtn_rotate_right, R.id.imgBtn_rotate_right, R.id.imgBtn_rotate_right,
                R.id.imgBtn_rotate_right, R.id.imgBtn_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("[40, 20]", Arrays.toString(size()));
    }

    @Test
    public void aPictureThatCannotBeTurnedIsNotReportedAsTurned() throws Exception {
        CameraRotateActivity screen = rotate(R.id.imgBtn_rotate_right);
        // the picture's place can no longer be written
        assertTrue(picture.delete() && picture.mkdir());
        // The file has been replaced by a directory of the same name, so the save fails and the
        // result must not be RESULT_OK.
        screen.findViewById(R.id.imgBtn_done).performClick();
        waitFor(screen, true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The directory is removed so that later tests can write the picture at this path again.
        assertTrue(picture.delete());
    }
}
