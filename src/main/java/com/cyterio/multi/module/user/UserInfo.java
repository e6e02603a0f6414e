package com.cyterio.multi.module.user;

/**
 * A saved or signing-up account.
 */
public class UserInfo {
    public String username;
    public String password;
    /**
     * Neither constructor sets this, so it stays null until assigned.
     */
    public String phone;

    public UserInfo() {
    }

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
