/*
 * Shared constants: preference keys, main tab tags, a request code, the server base URL and log
 * level switches.
 */
package com.ft.consult.entity;

public class Constant {
    public static final int REQUESTCODE_MIDIFY = 1001;
    /**
     * Read once at class load from the consult.server system property, falling back to the
     * built-in default.
     */
    public static final String BASE_URL = System.getProperty("consult.server", "http://203.0.113.10:9020");
    public static final String MAINTAB_TAG_QUESTION = "freeask";
    public static final String MAINTAB_TAG_CENTER = "center";
    public static final String MAINTAB_TAG_MYASK = "myask";

    public static final String SHAREDPREF_NAME = "com.ft.consult";

    /**
     * ConsultDbManager reads this key and treats the value -1 as no consult, keeping its database
     * closed.
     */
    public static final String SHAREDPREF_CONSULTID = "consultid";

    public static final String SHAREDPREF_CONSULTNAME = "consultname";

    public static final String SHAREDPREF_CONSULTPHONE = "consultphone";

    public static final String SHAREDPREF_HXID = "HX_userid";
    public static final String SHAREDPREF_HX_PASSWORD = "HX_password";
    public static final String SHAREDPREF_HX_NICKNAME = "HX_nickname";
    public static final String SHAREDPREF_CONSULTLOGO = "consultlogo";
    public static final String SHAREDPREF_UUID = "uuid";
    public static final boolean isShowAll = false;
    /**
     * Each level is isShowAll OR its own flag, so setting isShowAll to true turns all five on.
     */
    public static final boolean isShowVERBOS = isShowAll | false;
    public static final boolean isShowDEBUG = isShowAll | false;
    public static final boolean isShowINFO = isShowAll | false;
    public static final boolean isShowWARN = isShowAll | false;
    public static final boolean isShowERROR = isShowAll | false;
}
