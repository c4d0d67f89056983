/*
 * Holds one school entry from the school-list reply: its id, display name, logo address, email and
 * webservice path. SchoolSelectActivity fills it field by field from the JSON and, when the user
 * picks a school, copies each value into preferences; the class adds no checks, so unset fields
 * stay null.
 */
package com.zenrevel.teacherapp.teacherappnew;

public class SchoolList {
    String ID;
    String SCHOOL_NAME;
    String SCHOOL_LOGO;
    String SCHOOL_EMAIL;
    String WEBSERVICE_PATH;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSCHOOL_NAME() {
        return SCHOOL_NAME;
    }

    public void setSCHOOL_NAME(String SCHOOL_NAME) {
        this.SCHOOL_NAME = SCHOOL_NAME;
    }

    public String getSCHOOL_LOGO() {
        return SCHOOL_LOGO;
    }

    public void setSCHOOL_LOGO(String SCHOOL_LOGO) {
        this.SCHOOL_LOGO = SCHOOL_LOGO;
    }

    public String getSCHOOL_EMAIL() {
        return SCHOOL_EMAIL;
    }

    public void setSCHOOL_EMAIL(String SCHOOL_EMAIL) {
        this.SCHOOL_EMAIL = SCHOOL_EMAIL;
    }

    public String getWEBSERVICE_PATH() {
        return WEBSERVICE_PATH;
    }

    public void setWEBSERVICE_PATH(String WEBSERVICE_PATH) {
        this.WEBSERVICE_PATH = WEBSERVICE_PATH;
    }
}
