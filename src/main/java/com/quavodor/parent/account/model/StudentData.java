/*
 * A plain holder of two strings, each with its own getter and setter.
 */
package com.quavodor.parent.account.model;

/**
 * An existing student account's login, used to link that student to the parent.
 */
public class StudentData {

    /**
     * One field takes either a username or an email, as typed.
     */
    private String userNameEmail;
    private String password;

    public String getUserNameEmail() {
        return userNameEmail;
    }

    public void setUserNameEmail(String userNameEmail) {
        this.userNameEmail = userNameEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
