/*
 * Holds one attendance summary of total, present and absent day counts, kept as strings exactly as
 * passed to the setters, with no parsing and no check that present plus absent equals the total.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

class PresentAbsents {

    String total_days;
    String total_present_days;
    String total_absent_days;

    public String getTotal_days() {
        return total_days;
    }

    public void setTotal_days(String total_days) {
        this.total_days = total_days;
    }

    public String getTotal_present_days() {
        return total_present_days;
    }

    public void setTotal_present_days(String total_present_days) {
        this.total_present_days = total_present_days;
    }

    public String getTotal_absent_days() {
        return total_absent_days;
    }

    public void setTotal_absent_days(String total_absent_days) {
        this.total_absent_days = total_absent_days;
    }
}
