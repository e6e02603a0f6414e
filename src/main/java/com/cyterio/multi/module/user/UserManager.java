/*
 * Singleton for login state, a login-failure lockout, a server-clock estimate, and VIP and trial
 * status, built on the cloud user SDK. Both login paths chain three async steps: log in, refresh
 * the session token, then refresh the user. Only if all succeed do they send a sign-out push to
 * the user's previous installation, save this installation, register the sign-out receiver and
 * notify listeners; any failure notifies state 4. VIP status compares the user's VIP dates with
 * serverTime plus the time elapsed since the last sync. When that test fails before any check,
 * UserRefreshThread syncs and refreshes, and VipStatusHandler then calls refreshVip again.
 */
package com.cyterio.multi.module.user;

import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.database.AsyncExecutor;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.utils.DaniuNative;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.PrefsHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserManager {

    public interface StateListener {
        // state: 1 signed in; 2 signed out; 3 signed out via logOutAndNotify(true);
        // state: 4 sign in failed; 5 signed in with auth data
        void onStateChanged(int state);
    }

    /**
     * Called by refreshVip, either at once on the calling thread or later on the main thread
     * through VipStatusHandler.
     */
    public interface VipStatusCallback {
        void onVipStatus(boolean isVip);
    }

    /**
     * Receives the trial-validity result that VipCheckThread posts to the main looper.
     */
    public interface VipCheckCallback {
        void onVipChecked(boolean isVip);
    }

    /**
     * The codes passed to onSignUpError are 0, 1 or 2, as described in
     * InputValidator.getSignUpMessage.
     */
    public interface SignUpListener {
        void onSignUpSuccess();

        void onSignUpError(int code);
    }

    /**
     * The instance is built once, on the first getInstance call, through the JVM's lazy class
     * initialization.
     */
    private static class InstanceHolder {
        private static final UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners
     * inside onStateChanged. Adding the same listener twice has no effect.
     */
    private final Set<StateListener> stateListeners = new CopyOnWriteArraySet<>();

    /**
     * Counts only error code 210 from logIn; other failures leave it unchanged, and a successful
     * logIn sets it back to zero. At five it locks login until 15 minutes after the last of them.
     */
    private int failCount;

    // elapsedRealtime of the last failure counted in failCount
    private long lastFailTime;

    // 免费使用的起始时间
    private long trialStartTime = -1L;

    /**
     * Server time from the last successful getTime call, or 0 if it has never synced. Many checks
     * treat 0 as "unsynced".
     */
    private long serverTime;

    /**
     * elapsedRealtime taken at the same moment serverTime was stored. The pair is only meaningful
     * together.
     */
    private long syncElapsedTime;

    /**
     * Set only by refreshVip and cleared on logout.
     */
    private boolean vipActive;

    // VIP level v1,v2,...
    private int vipLevel;

    // VIP状态检查失败
    private boolean vipOverride;

    // VIP状态已经检查过
    private boolean vipChecked;

    // 账号在其他设备登录时的退出广播接收器，进程内只注册一次
    private SignOutReceiver signOutReceiver;

    // 试用已超时，持久化保存
    private boolean tempVipTimeout = PrefsHelper.getBoolean("temp_vip_timeout", false);

    private UserManager () {
    }

    /**
     * Password login. The listener receives 4 on a failure at any step, or 1 after all three steps
     * succeed.
     */
    public void logIn(@NonNull String username, @NonNull String password) {
        CloudUser.logInInBackground(username, password, new LogInCallback() {
            @Override
            public void done(AVUser avuser, AVException e) {
                handleLoginResult((CloudUser)avuser, e);
            }

            public void handleLoginResult(final CloudUser user, AVException avException) {
                // handleError returns true when there is an error; saveInstallation reads
                // e.getCode() in that branch.
                if (AvErrorHandler.handleError(avException)) {
                    // Only code 210 counts toward the lockout in getFailCount, and lastFailTime
                    // records when it happened.
                    if (avException.getCode() == 210) {
                        ++failCount;
                        lastFailTime = SystemClock.elapsedRealtime();
                    }
                    for (StateListener listener : stateListeners) {
                        listener.onStateChanged(4);
                    }
                } else {
                    user.refreshSessionTokenInBackground(new LogInCallback() {
                        @Override
                        public void done(AVUser avuser, AVException e) {
                            handleSessionRefresh((CloudUser)avuser, e);
                        }

                        public void handleSessionRefresh(CloudUser avuser, AVException avException) {
                            // The user is re-read from the SDK instead of using the callback
                            // argument, and a missing current user is handled as a failure.
                            final CloudUser currentUser = getCurrentUser();
                            if (AvErrorHandler.handleError(avException) || currentUser == null) {
                                for (StateListener listener : stateListeners) {
                                    listener.onStateChanged(4);
                                }
                            } else {
                                currentUser.refreshInBackground(new RefreshCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException avException) {
                                        if (AvErrorHandler.handleError(avException)) {
                                            for (StateListener listener : stateListeners) {
                                                listener.onStateChanged(4);
                                            }
                                        } else {
                                            // Only password login clears the failure count;
                                            // logInWithAuthData leaves it as it is.
                                            resetFailCount();
                                            // Must run before saveInstallation. It reads the
                                            // installation id still stored on the user, which
                                            // saveInstallation later overwrites with this device's
                                            // id.
                                            pushSignOut(currentUser);
                                            saveInstallation();
                                            registerPushReceivers();
                                            for (StateListener listener : stateListeners) {
                                                listener.onStateChanged(1);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }, CloudUser.class);
    }

    /**
     * Same three-step chain as logIn, but it finishes with state 5 and never touches failCount.
     */
    public void logInWithAuthData(String registerMode, String uid, HashMap<String, Object> authData) {
        CloudUser.loginWithAuthData(CloudUser.class, authData, registerMode, uid, registerMode, true,
                new LogInCallback() {
                    @Override
                    public void done(AVUser avuser, AVException e) {
                        handleLoginResult((CloudUser)avuser, e);
                    }

                    public void handleLoginResult(final CloudUser user, AVException avException) {
                        if (AvErrorHandler.handleError(avException)) {
                            for (StateListener listener : stateListeners) {
                                listener.onStateChanged(4);
                            }
                        } else {
                            user.refreshSessionTokenInBackground(new LogInCallback() {
                                @Override
                                public void done(AVUser avuser, AVException e) {
                                    handleSessionRefresh((CloudUser)avuser, e);
                                }

                                public void handleSessionRefresh(CloudUser avuser, AVException avException) {
                                    final CloudUser currentUser = getCurrentUser();
                                    if (AvErrorHandler.handleError(avException) || currentUser == null) {
                                        for (StateListener listener : stateListeners) {
                                            listener.onStateChanged(4);
                                        }
                                    } else {
                                        currentUser.refreshInBackground(new RefreshCallback<AVObject>() {
                                            @Override
                                            public void done(AVObject avObject, AVException avException) {
                                                if (AvErrorHandler.handleError(avException)) {
                                                    for (StateListener listener : stateListeners) {
                                                        listener.onStateChanged(4);
                                                    }
                                                } else {
                                                    pushSignOut(currentUser);
                                                    saveInstallation();
                                                    registerPushReceivers();
                                                    for (StateListener listener : stateListeners) {
                                                        listener.onStateChanged(5);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The current user counts as third-party when the platform string is non-empty. Returns false
     * when logged out.
     */
    public boolean isThirdPartyLogin() {
        CloudUser u = getCurrentUser();
        return (u != null) && (!TextUtils.isEmpty(u.getThirdLoginPlatform()));
    }

    /**
     * The getter also unlocks. Say the fifth counted failure comes at time t: a call at t+14
     * minutes returns 5, and a call at t+15 minutes resets the count and returns 0. A count below
     * 5 is never cleared by time, only by a successful logIn.
     */
    public int getFailCount() {
        // 锁定15分钟后自动解锁
        if (failCount >= 5 && SystemClock.elapsedRealtime() - lastFailTime >= 15 * 60 * 1000L) {
            failCount = 0;
        }
        return failCount;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    /**
     * Called on every login; the sign-out receiver is registered at the first one only, so later
     * logins do not add further registrations.
     */
    public void registerPushReceivers() {
        // The default push callback is set again on every call. Only the receiver registration is
        // guarded.
        PushService.setDefaultPushCallback(MyApplication.context, PushActivity.class);
        if (signOutReceiver == null) {
            signOutReceiver = new SignOutReceiver();
            IntentFilter pushFilter = new IntentFilter();
            pushFilter.addAction("com.cyterio.multi.SIGN_OUT");
            MyApplication.context.registerReceiver(signOutReceiver, pushFilter);
        }
    }

    /**
     * Pushes only when the user has a stored installation id that differs from this device's. The
     * push targets Android installations with that id and uses the action that
     * registerPushReceivers listens for, with the user's objectId as "from". It is sent without a
     * result callback.
     */
    private void pushSignOut(CloudUser currentUser) {
        String oldId = currentUser.getInstallationId();
        if (!TextUtils.isEmpty(oldId) &&
                !oldId.equals(AVInstallation.getCurrentInstallation().getInstallationId())) {
            AVPush push = new AVPush();
            push.setPushToAndroid(true);
            push.setPushToIOS(false);
            AVQuery<AVInstallation> query = AVInstallation.getQuery();
            query.whereEqualTo("installationId", oldId);
            push.setQuery(query);
            HashMap<String, Object> data = new HashMap<>();
            data.put("action", "com.cyterio.multi.SIGN_OUT");
            data.put("msg", "sign_out");
            data.put("from", currentUser.getObjectId());
            push.setData(data);
            push.sendInBackground();
        }
    }

    /**
     * If the save fails, the error is reported. If it succeeds, this device's installation id is
     * written onto the user. If the user has logged out by then, that is reported instead of
     * updated.
     */
    private void saveInstallation() {
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (AvErrorHandler.handleError(e)) {
                    Exception exception = new Exception("save installation error,code:" + e.getCode()
                            + ",message:" + e.getMessage());
                    ErrorReporter.reportException(exception);
                } else {
                    CloudUser user = UserManager.getInstance().getCurrentUser();
                    if (user == null) {
                        Exception exception = new Exception("user save installation error,currentUser is null");
                        ErrorReporter.reportException(exception);
                    } else {
                        String newId = AVInstallation.getCurrentInstallation().getInstallationId();
                        user.updateInstallationId(user.getObjectId(), newId);
                    }
                }
            }
        });
    }

    public void logOut() {
        logOutAndNotify(false);
    }

    /**
     * Listeners get 3 when notified is true and 2 otherwise. Clearing vipChecked lets the next
     * refreshVip start a fresh server check. vipOverride, the trial fields and the time sync are
     * kept.
     */
    public void logOutAndNotify(boolean notified) {
        CloudUser.logOut();
        vipActive = false;
        vipChecked = false;
        vipLevel = 0;
        int event = notified ? 3 : 2;
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(event);
        }
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * Runs the account save on AsyncExecutor, not on the calling thread.
     */
    public void addRecentUser(final UserInfo info) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.saveAccount(info);
            }
        });
    }

    /**
     * While logged out the status is always false. The user is VIP when time is synced and the
     * estimated server time lies within [vipStart, vipEnd]. If vipEnd is 30 hours away, 30h < 48h
     * (172800000 ms) gives level 2; if it is 3 days away, level 1. Any other case before a check
     * starts UserRefreshThread, whose handler marks the check done and calls this again. The
     * second pass then reports false, so the refresh does not repeat.
     */
    public void refreshVip(@Nullable VipStatusCallback callback) {
        CloudUser user = getCurrentUser();
        if (user == null) {
            vipActive = false;
            vipLevel = 0;
            if (callback != null) {
                callback.onVipStatus(false);
            }
        } else {
            Date start = user.getVipStart();
            Date end = user.getVipEnd();
            if ((serverTime != 0) && (start != null) && (end != null)
                    && (start.getTime() <= currentServerTime()) && (end.getTime() >= currentServerTime())) {
                vipActive = true;
                // 剩余不足48小时为2
                vipLevel = end.getTime() - currentServerTime() < 172800000L ? 2 : 1;
                if (callback != null) {
                    callback.onVipStatus(true);
                }
            } else {
                if (!vipChecked) {
                    new UserRefreshThread(callback).start();
                } else {
                    vipActive = false;
                    vipLevel = 0;
                    if (callback != null) {
                        callback.onVipStatus(false);
                    }
                }
            }
        }
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * True until the first successful getTime call. refreshVip and isTrialValid both need a synced
     * clock.
     */
    public boolean isTimeUnsynced() {
        return serverTime == 0;
    }

    public boolean isVip() {
        return vipActive;
    }

    /**
     * 试用是否仍在有效期内（起始后12小时）
     */
    public boolean isTrialValid() {
        // Needs the trial not already timed out, trialStartTime loaded (neither 0 nor -1) and the
        // clock synced. The window is 43200000 ms (12 h) and the boundary is inclusive: at exactly
        // start+12h it is still valid, and one ms later it is false. Once false, the flag is
        // saved, so later calls and VipCheckThread skip the check.
        if (!isTempVipTimeout() && (trialStartTime != 0) && (serverTime != 0) && (trialStartTime != -1)) {
            boolean result = currentServerTime() - trialStartTime <= 43200000L;
            if (result) {
                return true;
            } else {
                // 试用已超时，持久化标记
                tempVipTimeout = true;
                PrefsHelper.putBoolean("temp_vip_timeout", true);
                return false;
            }
        }
        return false;
    }

    public boolean isTrialInfoLoaded() {
        return trialStartTime == -1 || trialStartTime != 0;
    }


    /**
     * Without a callback the thread only updates trialStartTime and possibly the saved timeout
     * flag.
     */
    public void checkVipStatus() {
        new VipCheckThread().start();
    }

    public void checkVipStatusWithCallback(VipCheckCallback callback) {
        new VipCheckThread(callback).start();
    }

    public void startTimeSync() {
        new SessionCheckThread().start();
    }

    /**
     * Set by VipStatusHandler: true after a failed check, false after a completed one.
     */
    void setVipOverride(boolean vipOverride) {
        this.vipOverride = vipOverride;
    }

    public boolean isVipOverride() {
        return vipOverride;
    }

    void markVipChecked() {
        this.vipChecked = true;
    }

    /**
     * Blocking cloud call. On success it stores serverTime and syncElapsedTime as a pair. On a
     * null result or an AVException it posts -1 to handler. It never posts 1, because
     * UserRefreshThread does that.
     */
    @WorkerThread
    void syncServerTime(VipStatusHandler handler) {
        try {
            Long remoteTime = AVCloud.callFunction("getTime", null);
            if (remoteTime != null) {
                this.serverTime = remoteTime;
                this.syncElapsedTime = SystemClock.elapsedRealtime();
            } else {
                handler.sendEmptyMessage(-1);
            }
        } catch (AVException e) {
            AvErrorHandler.handleError(e);
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Same sync as syncServerTime, but a failure only leaves the previous values in place.
     */
    @WorkerThread
    void syncServerTimeSilently() {
        try {
            Long remoteTime = AVCloud.callFunction("getTime", null);
            if (remoteTime != null) {
                this.serverTime = remoteTime;
                this.syncElapsedTime = SystemClock.elapsedRealtime();
            }
        } catch (AVException e) {
            AvErrorHandler.handleError(e);
            e.printStackTrace();
        }
    }

    /**
     * Elapsed realtime keeps this estimate independent of changes to the device clock. Example:
     * serverTime 1,000,000 stored at elapsed 5,000; at elapsed 65,000 this returns 1,060,000. If
     * it has never synced it returns just the elapsed time, which is why callers check serverTime
     * != 0 first.
     */
    private long currentServerTime() {
        return SystemClock.elapsedRealtime() - syncElapsedTime + serverTime;
    }

    @MainThread
    public void signUp(final UserInfo info, final SignUpListener listener) {
        // Only emptiness is checked here, not the InputValidator rules. Any empty field reports
        // error 1 at once, before any network call.
        if (!TextUtils.isEmpty(info.username) && !TextUtils.isEmpty(info.password)
                && !TextUtils.isEmpty(info.phone)) {
            CloudUser user = new CloudUser();
            user.setUsername(info.username);
            // The lowercase copy of the username is saved alongside the typed one.
            user.setUsernameLow(info.username.toLowerCase());
            user.setPassword(info.password);
            user.setPhone(info.phone);
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(AVException e) {
                    boolean intercepted = AvErrorHandler.handleErrorWith(e, new AvErrorHandler.CodeInterceptor() {
                        @Override
                        public boolean intercept(int code) {
                            // Code 202 is reported as error 2. Any other error is shown by
                            // AvErrorHandler and reported as error 0.
                            if (code == 202) {
                                listener.onSignUpError(2);
                                return true;
                            }
                            return false;
                        }
                    });

                    // The interceptor already reported code 202, so the second check stops a
                    // second onSignUpError for it. On success the account is saved to recent users
                    // before the listener is told.
                    if (!intercepted) {
                        addRecentUser(info);
                        listener.onSignUpSuccess();
                    } else if (e.getCode() != 202) {
                        listener.onSignUpError(0);
                    }
                }
            });
        } else {
            listener.onSignUpError(1);
        }
    }

    boolean isTempVipTimeout() {
        return tempVipTimeout;
    }

    /**
     * Blocking cloud call. trialStartTime changes only when the response code is 0 and data is an
     * Integer or a Long. Any other reply keeps the previous value, which starts as -1.
     */
    @WorkerThread
    void fetchTrialInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.cyterio.multi");
        params.put("installationID", DaniuNative.lI1(MyApplication.context));
        try {
            HashMap<String, Object> map = AVCloud.callFunction("getTrialInfoV2", params);
            if (map == null)
                return;
            Object code = map.get("code");
            if (code != null && (int) code == 0) {
                Object data = map.get("data");
                if (data instanceof Integer)
                    trialStartTime = (int) data;
                else if (data instanceof Long)
                    trialStartTime = (long) data;
            }
        } catch (AVException e) {
            AvErrorHandler.handleError(e);
        }
    }

    /**
     * Returns null when no user is logged in.
     */
    @Nullable
    public CloudUser getCurrentUser() {
        return CloudUser.getCurrentUser(CloudUser.class);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

}
