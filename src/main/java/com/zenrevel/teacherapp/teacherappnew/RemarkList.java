/*
 * A holder filled one field at a time through setters, one call per value from the response.
 * created_by, rem_id, rem_title and stu_id have setters but no getters, so outside this package
 * they cannot be read back through the class.
 */
package com.zenrevel.teacherapp.teacherappnew;

/**
 * One remark given to a student, filled field by field from the remark list responses.
 */
public class RemarkList {

    /**
     * All ten fields are strings and stay null until set; no setter checks or converts its value.
     */
    String created_on, created_by, adi_rem, rem_id, rem_title, stu_id, remarks_head, student, std, division;

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    /**
     * Stored only; no getter in this class returns it.
     */
    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getAdi_rem() {
        return adi_rem;
    }

    public void setAdi_rem(String adi_rem) {
        this.adi_rem = adi_rem;
    }

    /**
     * Like the other setters without getters, this value can be read only through the
     * package-private field.
     */
    public void setRem_id(String rem_id) {
        this.rem_id = rem_id;
    }

    public void setRem_title(String rem_title) {
        this.rem_title = rem_title;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public String getRemarks_head() {
        return remarks_head;
    }

    public void setRemarks_head(String remarks_head) {
        this.remarks_head = remarks_head;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }
}
