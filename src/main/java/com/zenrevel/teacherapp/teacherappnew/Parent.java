/*
 * Holds one message row as sixteen strings, all set at once by the constructor. setREPLY_COMMENT
 * is the only setter, so the reply is the one value meant to change after construction; the
 * getters expose a subset of the fields.
 */
package com.zenrevel.teacherapp.teacherappnew;

/**
 * One parent communication message and the teacher's reply. A REPLY_COMMENT of "Reply Here"
 * (any case) marks a message that has no reply yet.
 */
public class Parent {

    String ID, STUDENT_ID, SYEAR, COM_DATE, TITLE, DESCRIPTION, CREATED_BY, CREATED_ON, REPLY_COMMENT,
            REPLY_ON, REPLY_BY, std, std_id, section_id, student_name, section_name;

    /**
     * Every argument is a String and is taken by position, so swapped arguments still compile and
     * silently land in the wrong field; callers must keep this exact order.
     */
    public Parent(String ID, String STUDENT_ID, String SYEAR, String COM_DATE, String TITLE, String DESCRIPTION,
                  String CREATED_BY, String CREATED_ON, String REPLY_COMMENT, String REPLY_ON, String REPLY_BY,
                  String std, String std_id, String section_id, String student_name, String section_name) {
        this.ID = ID;
        this.STUDENT_ID = STUDENT_ID;
        this.SYEAR = SYEAR;
        this.COM_DATE = COM_DATE;
        this.TITLE = TITLE;
        this.DESCRIPTION = DESCRIPTION;
        this.CREATED_BY = CREATED_BY;
        this.CREATED_ON = CREATED_ON;
        this.REPLY_COMMENT = REPLY_COMMENT;
        this.REPLY_ON = REPLY_ON;
        this.REPLY_BY = REPLY_BY;
        this.std = std;
        this.std_id = std_id;
        this.section_id = section_id;
        this.student_name = student_name;
        this.section_name = section_name;
    }

    public String getID() {
        return ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getCREATED_ON() {
        return CREATED_ON;
    }

    /**
     * Never null: callers compare it with "Reply Here" directly.
     */
    public String getREPLY_COMMENT() {
        // A null reply reads as an empty string, not as the "Reply Here" marker.
        return REPLY_COMMENT == null ? "" : REPLY_COMMENT;
    }

    /**
     * Stores the value as given, null included; the getter then reads null back as "".
     */
    public void setREPLY_COMMENT(String REPLY_COMMENT) {
        this.REPLY_COMMENT = REPLY_COMMENT;
    }

    public String getStd() {
        return std;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getSection_name() {
        return section_name;
    }
}
