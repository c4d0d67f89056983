package com.zenrevel.teacherapp.teacherappnew.ExamSchedule;

/**
 * One scheduled exam: its name, date and time span, as the server sent them.
 */
class ExamList {

    String EXAM, date, from_time, to_time;

    ExamList(String EXAM, String date, String from_time, String to_time) {
        this.EXAM = EXAM;
        this.date = date;
        this.from_time = from_time;
        this.to_time = to_time;
    }

    public String getEXAM() {
        return EXAM;
    }

    public String getDate() {
        return date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }
}
