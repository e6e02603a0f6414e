package common.ui.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * The app's one toast helper. {@link #show(Context, ToastType)} is called once at start; with
 * {@link ToastType#REPLACEABLE} a new text replaces the toast still on screen, with
 * {@link ToastType#NORMAL} every text gets a toast of its own. Calls from other threads are posted
 * to the main thread.
 */
public class ToastUtils {

    public enum ToastType {
        NORMAL, REPLACEABLE
    }

    /**
     * Only the application context is kept (see show), and it lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static ToastType defaultType = ToastType.NORMAL;
    private static Toast lastToast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, ToastType type) {
        // This must run before any text is shown, because every helper uses this context.
        ToastUtils.context = context.getApplicationContext();
        defaultType = type;
    }

    public static void show(CharSequence text) {
        showMessage(text, defaultType, Toast.LENGTH_SHORT);
    }

    /**
     * This fails if show(Context, ToastType) has not run yet, because context is still null then.
     */
    public static void show(@StringRes int resId) {
        show(context.getText(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(String text, boolean longDuration) {
        showMessage(text, defaultType, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showMessage(String text, ToastType type) {
        showMessage(text, type, Toast.LENGTH_SHORT);
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showOnUiThread(String text) {
        show(text);
    }

    private static void showMessage(final CharSequence text, final ToastType type, final int duration) {
        // Off the main thread, the same call is posted to the main thread with its type and
        // duration unchanged.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(text, type, duration);
                }
            });
            return;
        }
        // Only REPLACEABLE cancels. lastToast only ever holds a REPLACEABLE toast, so NORMAL
        // toasts are never cancelled.
        if (type == ToastType.REPLACEABLE && lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (type == ToastType.REPLACEABLE) {
            lastToast = toast;
        }
        toast.show();
    }
}
