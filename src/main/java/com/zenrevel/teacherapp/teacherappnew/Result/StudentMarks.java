/*
 * Holds one student's mark entry as five string fields (name, marks, out-of total, enrollment
 * number and id), each with a plain getter and setter and no validation.
 */
package com.zenrevel.teacherapp.teacherappnew.Result;

public class StudentMarks {

    /**
     * Every value stays a String, so marks and out_of are not parsed as numbers or compared here.
     */
    String student_name;
    String marks;
    String out_of;
    String enrollment_no;
    String student_id;

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getOut_of() {
        return out_of;
    }

    public void setOut_of(String out_of) {
        this.out_of = out_of;
    }

    public String getEnrollment_no() {
        return enrollment_no;
    }

    public void setEnrollment_no(String enrollment_no) {
        this.enrollment_no = enrollment_no;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
