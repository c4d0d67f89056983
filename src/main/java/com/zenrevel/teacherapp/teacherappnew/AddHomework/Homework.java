package com.zenrevel.teacherapp.teacherappnew.AddHomework;

/**
 * One homework or assignment row. The date is the homework_date or assignment_date the server
 * sent; imagefile is the attachment path relative to the school's /Products/cms/ folder.
 */
public class Homework {

    String title, description, imagefile, homework_date, std, subject;

    public Homework(String title, String description, String imagefile, String homework_date, String std, String subject) {
        this.title = title;
        this.description = description;
        this.imagefile = imagefile;
        this.homework_date = homework_date;
        this.std = std;
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never null: callers call length() on it directly.
     */
    public String getImagefile() {
        return imagefile == null ? "" : imagefile;
    }

    public String getHomework_date() {
        return homework_date;
    }

    public String getStd() {
        return std;
    }

    public String getSubject() {
        return subject;
    }
}
