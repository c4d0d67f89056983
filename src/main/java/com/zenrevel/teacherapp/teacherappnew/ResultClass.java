package com.zenrevel.teacherapp.teacherappnew;

/**
 * One row of an exam's result table. The fields are read directly by the result tab. For the
 * header, TOTAL and GRADE rows the last value is "bold"; for a subject row it is the exam's
 * pdf_link.
 */
public class ResultClass {

    public String exam_name, subject, total_marks, obtained_marks;
    public String total_total_marks, total_obtained_marks, grade_total_marks, grade_obtained_marks, pdf_link;

    public ResultClass(String exam_name, String subject, String total_marks, String obtained_marks,
                       String total_total_marks, String total_obtained_marks,
                       String grade_total_marks, String grade_obtained_marks, String pdf_link) {
        this.exam_name = exam_name;
        this.subject = subject;
        this.total_marks = total_marks;
        this.obtained_marks = obtained_marks;
        this.total_total_marks = total_total_marks;
        this.total_obtained_marks = total_obtained_marks;
        this.grade_total_marks = grade_total_marks;
        this.grade_obtained_marks = grade_obtained_marks;
        this.pdf_link = pdf_link;
    }
}
