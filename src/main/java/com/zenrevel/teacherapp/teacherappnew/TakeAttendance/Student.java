package com.zenrevel.teacherapp.teacherappnew.TakeAttendance;

/**
 * Used two ways: with four values as one standard/section pair of the class spinner, and with
 * eight values as one student of a class for a day's attendance. It also carries the row's
 * selection (ticked as absent, or picked for a notification).
 */
public class Student {

    String standard_id, standard, section_id, section_name;
    String student_id, student_name, attendance, student_roll_no, student_photo;
    boolean selected;

    public Student() {
    }

    public Student(String standard_id, String standard, String section_id, String section_name) {
        this.standard_id = standard_id;
        this.standard = standard;
        this.section_id = section_id;
        this.section_name = section_name;
    }

    /**
     * std is kept as both the standard and the standard_id: the attendance submit sends
     * getStandard_id() for each student, and the student list gives no other standard value.
     */
    public Student(String std, String section_id, String section_name, String student_id, String student_name,
                   String attendance, String student_roll_no, String student_photo) {
        this.standard_id = std;
        this.standard = std;
        this.section_id = section_id;
        this.section_name = section_name;
        this.student_id = student_id;
        this.student_name = student_name;
        this.attendance = attendance;
        this.student_roll_no = student_roll_no;
        this.student_photo = student_photo;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public String getStandard() {
        return standard;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    /**
     * Never null: the list compares it with "PRESENT", "ABSENT" and "NA" directly.
     */
    public String getAttendance() {
        return attendance == null ? "" : attendance;
    }

    public String getStudent_roll_no() {
        return student_roll_no;
    }

    public String getStudent_photo() {
        return student_photo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
