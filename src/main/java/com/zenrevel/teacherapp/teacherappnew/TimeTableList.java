/*
 * Plain holder for one timetable entry parsed from the server response, with one getter and one
 * setter per JSON field.
 */
package com.zenrevel.teacherapp.teacherappnew;

class TimeTableList {
    /**
     * Every value stays as the string the server sent. GetDataByDay compares days, ignoring case,
     * against the codes M, T, W, H, F and S.
     */
    String std,section_name,teacher_id,subject,short_name,days,syear;

    /**
     * The fields are package-private, so code in this package can also read them directly.
     */
    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSyear() {
        return syear;
    }

    public void setSyear(String syear) {
        this.syear = syear;
    }
}
