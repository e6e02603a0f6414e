/*
 * Shows an image file, lets the user turn it in 90-degree steps, and on confirm writes the rotated
 * full image back over the same file. initData reads filePath from the intent, and loadImage
 * decodes a screen-sized preview off the main thread, binding the buttons only after that
 * succeeds. Each rotate click adds plus or minus 90 to rotation and animates the preview, with the
 * buttons disabled until the animation ends. Done either cancels when the net turn is a whole
 * circle, or decodes the original, rotates it with a Matrix and saves it, then finishes with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.cyterio.multi.module.main.function.camera;

import common.ui.toast.ToastUtils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.TaskExecutor;
import com.cyterio.multi.utils.DensityUtils;
import com.cyterio.multi.utils.DrawableUtils;
import com.cyterio.multi.view.BaseProgressDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 图片旋转
 */
public class CameraRotateActivity extends BaseActivity implements Animator.AnimatorListener, View.OnClickListener {

    private View rotateRightButton;
    private View rotateLeftButton;
    private View doneButton;
    private String filePath;
    /**
     * Net turn in degrees, unbounded; two left clicks give -180, and four right clicks give 360.
     */
    private int rotation;

    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rotate;
    }

    @Override
    protected void setupActionBar(ActionBar bar) {

    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_img);

        rotateLeftButton = findViewById(R.id.imgBtn_rotate_left);
        rotateRightButton = findViewById(R.id.imgBtn_rotate_right);
        doneButton = findViewById(R.id.imgBtn_done);
    }

    @Override
    protected void initData() {
        filePath = getIntent().getStringExtra("filePath");

        // A missing or empty path shows a toast and finishes without loading anything.
        if (TextUtils.isEmpty(filePath)) {
            // 参数错误
            ToastUtils.show("错误");
            finish();
        } else {
            loadImage(filePath);
        }
    }

    private void loadImage(final String path) {
        TaskExecutor.newTask(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                final WindowManager windowManager = (WindowManager) MyApplication.instance.getSystemService(Context.WINDOW_SERVICE);

                final int requiredWidth;
                if (windowManager == null) {
                    // Without a WindowManager the target size falls back to 100dp.
                    requiredWidth = DensityUtils.dpToPx(100.0F);
                } else {
                    Display display = windowManager.getDefaultDisplay();

                    Point point = new Point();
                    display.getSize(point);

                    requiredWidth = point.x;
                }
                // The screen width is passed as both the target width and the target height.
                return DrawableUtils.decodeBitmap(path, requiredWidth, requiredWidth);
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                // On a null decode the buttons stay unbound, so only Back leaves the screen.
                if (result == null) {
                    ToastUtils.show("图片加载错误");
                } else {
                    imageView.setImageBitmap(result);

                    // Listeners are attached only once a preview is shown, so no rotation or save
                    // can start on an empty view.
                    bindClickListeners();
                }
            }
        }).setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(final Throwable throwable) {
                ToastUtils.show("图片加载错误");
            }
        }).start();
    }

    private void bindClickListeners() {
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        findViewById(R.id.imgBtn_close).setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Called after each 150 ms turn, because every rotate click sets this activity as the
        // animation listener.
        rotateRightButton.setEnabled(true);
        rotateLeftButton.setEnabled(true);
        doneButton.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imgBtn_rotate_left:
                // All three buttons stay disabled until onAnimationEnd re-enables them, so
                // rotation cannot change mid-animation.
                rotateLeftButton.setEnabled(false);
                rotateRightButton.setEnabled(false);
                doneButton.setEnabled(false);

                // The counter changes at click time, while the view's own rotation property
                // changes over the course of the animation.
                rotation -= 90;

                imageView.animate()
                        .rotationBy(-90)
                        .setDuration(150)
                        .setListener(this);
                break;
            case R.id.imgBtn_rotate_right:
                rotateRightButton.setEnabled(false);
                rotateLeftButton.setEnabled(false);
                doneButton.setEnabled(false);

                rotation += 90;

                imageView.animate()
                        .rotationBy(90)
                        .setDuration(150)
                        .setListener(this);
                break;
            case R.id.imgBtn_close:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.imgBtn_done:
                // Java's % keeps the sign, so -360 % 360 is 0 and counts as no change, as does
                // 720; a net 270 or -90 goes on to save.
                if (rotation == 0 || rotation % 360 == 0) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();

                    return;
                }

                // saveRotatedImage finishes the activity from its own callbacks.
                saveRotatedImage();
                break;
        }
    }

    private void saveRotatedImage() {
        // Assumes the drawable is the bitmap set in loadImage.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // The preview bitmap is recycled before the full-size decode to free memory, so it is
        // taken off the image view first.
        imageView.setImageDrawable(null);
        bitmap.recycle();

        // The view field is not used again; the activity finishes from either callback below.
        imageView = null;

        // 执行旋转
        final BaseProgressDialog dialog = new BaseProgressDialog(context, "处理中");
        dialog.show();

        TaskExecutor.newTask(new Callable<Void>() {
            @Override
            public Void call() {
                Matrix matrix = new Matrix();
                // The accumulated angle is used as is, so -90 and 270 give the same turn.
                matrix.postRotate(rotation);

                // 采样率从1开始，内存不足时加倍
                int i = 1;
                Bitmap rotatedPicture = null;
                // Sample sizes tried are 1, 2, 4, 8, 16 and 32. An OutOfMemoryError at 32 doubles
                // i to 64, which ends the loop with rotatedPicture still null, and the exception
                // below then reports it.
                while (i < 64) {
                    try {
                        if (i == 1) {
                            // 第一次不用options
                            rotatedPicture = rotateBitmap(matrix, null);
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // For example, inSampleSize 4 decodes a 4000x3000 image as 1000x750, a
                            // sixteenth of the pixels.
                            options.inSampleSize = i;

                            rotatedPicture = rotateBitmap(matrix, options);
                        }
                    } catch (OutOfMemoryError e) {
                        i *= 2;

                        continue;
                    }

                    break;
                }

                if (rotatedPicture == null) {
                    throw new RuntimeException("need more memory");
                }

                // The result overwrites the source file, so the saved image is smaller than the
                // original whenever a sample size above 1 was needed.
                DrawableUtils.saveBitmap(new File(filePath), rotatedPicture, false);
                rotatedPicture.recycle();

                return null;
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<Void>() {
            @Override
            public void onSuccess(final Void result) {
                dialog.dismiss();

                setResult(RESULT_OK);
                finish();
            }
        }).setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(final Throwable throwable) {
                // Any error from the decode, rotate or save path shows a toast and closes the
                // screen with RESULT_CANCELED.
                dialog.dismiss();

                ToastUtils.show("错误");

                setResult(RESULT_CANCELED);
                finish();
            }
        }).start();
    }

    /**
     * Decodes filePath with the given options, builds a rotated copy with filtering on, then
     * recycles the decoded source so only the rotated bitmap outlives the call. An
     * OutOfMemoryError from either step passes to the caller's retry loop.
     */
    private Bitmap rotateBitmap(final Matrix matrix, final BitmapFactory.Options options) throws OutOfMemoryError {
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        bitmap.recycle();

        return rotatedBitmap;
    }
}
