package com.zenrevel.teacherapp.teacherappnew;

/**
 * One marking period (term) from the home counts response: its id and title.
 */
public class MPID {

    String id, title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
