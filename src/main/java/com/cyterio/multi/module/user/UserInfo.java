package com.cyterio.multi.module.user;

/**
 * A saved or signing-up account. email holds the phone number (UserManager.signUp stores it as
 * the phone).
 */
public class UserInfo {
    public String username;
    public String password;
    public String email;

    public UserInfo() {
    }

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
