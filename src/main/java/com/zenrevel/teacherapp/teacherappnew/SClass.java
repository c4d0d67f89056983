package com.zenrevel.teacherapp.teacherappnew;

/**
 * One class (standard and division) row as the server lists it. The third value is the subject
 * for the teacher-subject lists and the grade id for the exam class list; getSubject returns it
 * either way.
 */
public class SClass {

    String std, section_name, subject, std_id, section_id, course_id;

    public SClass(String std, String section_name, String subject, String std_id, String section_id, String course_id) {
        this.std = std;
        this.section_name = section_name;
        this.subject = subject;
        this.std_id = std_id;
        this.section_id = section_id;
        this.course_id = course_id;
    }

    public String getStd() {
        return std;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSubject() {
        return subject;
    }

    public String getStd_id() {
        return std_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getCourse_id() {
        return course_id;
    }
}
