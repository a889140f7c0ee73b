/*
 * Holds one version-status answer as plain strings with getters and setters, and nothing is
 * converted or checked here. The status, the dates and the link stay text that readers must parse
 * or compare themselves. As an AppData it also carries the slide list that ScreenPagerAdapter
 * reads through getData.
 */
package com.quavodor.parent.application.upgrade.model.data;

import com.quavodor.parent.application.model.data.AppData;

import java.io.Serializable;

/**
 * The app's version status from the server: status (supported, advertisement, coming-soon,
 * not-supported, partially-supported), the message and button text, the link, the ad's start and
 * end (epoch seconds, as text) and, as data, the list of slide image URLs.
 */
public class AppVersionStatusData extends AppData implements Serializable {

    /**
     * Fixed at 1 so that copies passed between screens as Serializable deserialize against this
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String status;
    private String message;
    private String text;
    private String url;
    /**
     * Both dates are text, so comparing them with each other or with the clock needs a numeric
     * parse first; comparing them as strings differs when the lengths differ.
     */
    private String start_date;
    private String end_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
