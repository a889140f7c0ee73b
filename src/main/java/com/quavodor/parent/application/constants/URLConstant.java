package com.quavodor.parent.application.constants;

/**
 * This class contains the URL constants used in the app.
 */
public interface URLConstant {

    /**
     * DOMAIN_NAME points at the same host as LIVE_SERVER, not at QA_SERVER.
     */
    public static final String DOMAIN_NAME = "http://www.learnportal.example";                            // Live

    /*Api Server*/
    public final static String LIVE_SERVER = "http://www.learnportal.example";
    public final static String QA_SERVER = "http://qa-server.example";
}
