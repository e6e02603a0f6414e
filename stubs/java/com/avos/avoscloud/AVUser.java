/*
 * Stand-in for LeanCloud's user (com.avos.avoscloud, not served by any registry). Users live in the
 * stand-in backend's "_User" table; the registered subclass is the type users are built as. The
 * backend checks the password on log in (210 wrong, 211 no such user); five wrong passwords in a
 * row lock the account for 15 minutes (219), as the log-in screen tells the user.
 */
package com.avos.avoscloud;

import java.util.Map;

public class AVUser extends AVObject {
    private static final int MAX_FAILURES = 5;
    private static final long LOCK_MILLIS = 15 * 60 * 1000L;

    private static Class<? extends AVObject> userSubclass = AVUser.class;
    /**
     * Held in memory only. A new process therefore starts logged out, unlike the SDK, which keeps
     * the logged-in user on disk.
     */
    static volatile AVUser currentUser;

    public AVUser() {
        className = "_User";
    }

    static void registerUserSubclass(Class<? extends AVObject> subclass) {
        if (AVUser.class.isAssignableFrom(subclass)) {
            userSubclass = subclass;
        }
    }

    public static <T extends AVUser> void alwaysUseSubUserClass(Class<T> subclass) {
        userSubclass = subclass;
    }

    /** A new user of type, or of the registered subclass when type is null. */
    @SuppressWarnings("unchecked")
    static <T extends AVUser> T newInstance(Class<T> type) {
        try {
            return (T) (type != null ? type : userSubclass).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public static <T extends AVUser> T getCurrentUser(Class<T> type) {
        AVUser user = currentUser;
        if (user == null || type.isInstance(user)) {
            return type.cast(user);
        }
        T converted = newInstance(type);
        converted.objectId = user.objectId;
        converted.fields.putAll(user.fields);
        currentUser = converted;
        return converted;
    }

    public static void logOut() {
        currentUser = null;
    }

    public static <T extends AVUser> void logInInBackground(String username, String password,
            final LogInCallback<T> callback, Class<T> type) {
        T user = null;
        AVException error = null;
        synchronized (CloudStore.class) {
            String id = CloudStore.findUser("username", username);
            Long lockEnd = CloudStore.lockedUntil.get(id);
            long now = System.currentTimeMillis();
            if (id == null) {
                error = new AVException(211, "Could not find user.");
            } else if (lockEnd != null && now < lockEnd) {
                error = new AVException(219, "Too many failed login attempts; try again later.");
            } else if (password == null
                    || !password.equals(CloudStore.table("_User").get(id).get("password"))) {
                Integer failures = CloudStore.loginFailures.get(id);
                failures = (failures == null || lockEnd != null ? 0 : failures) + 1;
                CloudStore.loginFailures.put(id, failures);
                CloudStore.lockedUntil.remove(id);
                if (failures >= MAX_FAILURES) {
                    CloudStore.lockedUntil.put(id, now + LOCK_MILLIS);
                }
                error = new AVException(210, "The username and password mismatch.");
            } else {
                CloudStore.loginFailures.remove(id);
                CloudStore.lockedUntil.remove(id);
                user = CloudStore.loadUser(id, type);
                currentUser = user;
            }
        }
        answer(callback, user, error);
    }

    /** Finds the user signed up with this platform's unionId, or signs a new one up, and logs in. */
    public static <T extends AVUser> void loginWithAuthData(Class<T> type, Map<String, Object> authData,
            String platform, String unionId, String unionIdPlatform, boolean asMainAccount,
            LogInCallback<T> callback) {
        T user;
        synchronized (CloudStore.class) {
            // authData and asMainAccount are ignored here, and only the union id finds the user.
            // The SDK sends authData to the server.
            String key = unionIdPlatform + ":" + unionId;
            String id = CloudStore.authUsers.get(key);
            if (id == null) {
                AVUser created = new AVUser();
                String username = CloudStore.newId();
                created.setUsername(username);
                created.put("username_l", username);
                created.put("thirdLoginPlatform", platform);
                CloudStore.save(created);
                id = created.objectId;
                CloudStore.authUsers.put(key, id);
            }
            user = CloudStore.loadUser(id, type);
            currentUser = user;
        }
        answer(callback, user, null);
    }

    public <T extends AVUser> void refreshSessionTokenInBackground(LogInCallback<T> callback) {
        // No session token is kept or renewed in this stub; it only checks that the user is still
        // stored.
        boolean stored;
        synchronized (CloudStore.class) {
            stored = objectId != null && CloudStore.table("_User").containsKey(objectId);
        }
        @SuppressWarnings("unchecked")
        T self = (T) this;
        answer(callback, stored ? self : null, stored ? null : new AVException(211, "Could not find user."));
    }

    /** Stores the new user; 202 when the name is taken (names differing only in case count as one). */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        synchronized (CloudStore.class) {
            String username = getUsername();
            for (Map<String, Object> row : CloudStore.table("_User").values()) {
                Object taken = row.get("username");
                if (username != null && taken != null && username.equalsIgnoreCase(taken.toString())) {
                    error = new AVException(202, "Username has already been taken.");
                    break;
                }
            }
            if (error == null) {
                // Unlike the SDK, a sign-up here does not make this the current user, so a log-in
                // is still needed.
                CloudStore.save(this);
                fields.remove("password");
            }
        }
        final AVException e = error;
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    private static <T extends AVUser> void answer(final LogInCallback<T> callback, final T user,
            final AVException e) {
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(user, e);
            }
        });
    }
}
