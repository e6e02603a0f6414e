/*
 * Stand-in for LeanCloud's user (com.avos.avoscloud, not served by any registry). Users live in the
 * stand-in backend's "_User" table; the registered subclass is the type users are built as.
 */
package com.avos.avoscloud;

public class AVUser extends AVObject {
    private static Class<? extends AVObject> userSubclass = AVUser.class;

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

    public void setPassword(String password) {
        put("password", password);
    }
}
