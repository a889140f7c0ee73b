/*
 * User-facing message texts; the explicit public on the first field adds nothing, as interface
 * fields are already public, static and final.
 */
package com.quavodor.parent.application.constants;

public interface MessageConstants {
    public String NO_NETWORK_MESSAGE = "No Internet Access! Please check your network settings and try again.";
    String NO_NETWORK_MESSAGE_NEW = "Oops! Your network is refusing to connect with our servers. Don't worry. Try again, in a bit :)";

    String SOMETHING_WENT_WRONG_MESSAGE = "Sorry! Something went wrong. Please try again later.";
}
