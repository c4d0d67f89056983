/*
 * Holds one leave application as plain strings: class and section, student, year, applied and
 * covered dates, description, authorising details, reason, attached file and status. The
 * constructor sets all of them at once, and getters and setters read or replace them one at a
 * time. No field is parsed or checked, so dates and ids keep whatever text the caller passes, null
 * included.
 */
package com.zenrevel.teacherapp.teacherappnew;

/**
 * The fields are package-private, so classes in this package can read them directly as well as
 * through the accessors.
 */
public class LeaveClass {
    String std;
    String section_name;
    String std_id;
    String student;
    String id;
    String syear;
    String student_id;
    String applied_date;
    String from_date;
    String to_date;
    String leave_desc;
    String authorized_date;
    String authorized_staff_id;
    String authorizing_user_group_id;
    String leave_reason_id;
    String leave_reason;
    String leave_attached_file;
    String app_status;

    /**
     * All eighteen parameters are Strings taken by position, so swapping two arguments still
     * compiles and stores values in the wrong fields. Callers must keep this exact order, with
     * leave_attached_file and app_status last.
     */
    public LeaveClass(String std,String section_name, String std_id, String student, String id, String syear, String student_id, String applied_date, String from_date, String to_date, String leave_desc, String authorized_date, String authorized_staff_id, String authorizing_user_group_id, String leave_reason_id, String leave_reason,String leave_attached_file,String app_status) {
        this.std = std;
        this.section_name = section_name;
        this.std_id = std_id;
        this.student = student;
        this.id = id;
        this.syear = syear;
        this.student_id = student_id;
        this.applied_date = applied_date;
        this.from_date = from_date;
        this.to_date = to_date;
        this.leave_desc = leave_desc;
        this.authorized_date = authorized_date;
        this.authorized_staff_id = authorized_staff_id;
        this.authorizing_user_group_id = authorizing_user_group_id;
        this.leave_reason_id = leave_reason_id;
        this.leave_reason = leave_reason;
        this.leave_reason = leave_reason;
        this.leave_attached_file=leave_attached_file;
        this.app_status=app_status;
    }
    /**
     * Accessors return fields exactly as stored; a null passed to the constructor comes back as
     * null.
     */
    public String getLeave_attached_file() {
        return leave_attached_file;
    }

    public void setLeave_attached_file(String leave_attached_file) {
        this.leave_attached_file = leave_attached_file;
    }

    /**
     * The status is kept as text, with no fixed set of allowed values.
     */
    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }


    /**
     * The remaining accessors follow the same pattern: plain reads and writes with no validation
     * or copying.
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

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSyear() {
        return syear;
    }

    public void setSyear(String syear) {
        this.syear = syear;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getApplied_date() {
        return applied_date;
    }

    public void setApplied_date(String applied_date) {
        this.applied_date = applied_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getLeave_desc() {
        return leave_desc;
    }

    public void setLeave_desc(String leave_desc) {
        this.leave_desc = leave_desc;
    }

    public String getAuthorized_date() {
        return authorized_date;
    }

    public void setAuthorized_date(String authorized_date) {
        this.authorized_date = authorized_date;
    }

    public String getAuthorized_staff_id() {
        return authorized_staff_id;
    }

    public void setAuthorized_staff_id(String authorized_staff_id) {
        this.authorized_staff_id = authorized_staff_id;
    }

    public String getAuthorizing_user_group_id() {
        return authorizing_user_group_id;
    }

    public void setAuthorizing_user_group_id(String authorizing_user_group_id) {
        this.authorizing_user_group_id = authorizing_user_group_id;
    }

    public String getLeave_reason_id() {
        return leave_reason_id;
    }

    public void setLeave_reason_id(String leave_reason_id) {
        this.leave_reason_id = leave_reason_id;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public void setLeave_reason(String leave_reason) {
        this.leave_reason = leave_reason;
    }
}
