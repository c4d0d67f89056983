/*
 * Holds one student's record as plain strings and is Serializable, so StudentsProfileActivity can
 * put the displayed student into a Bundle and read it back when the activity is recreated. Setters
 * store values unchanged. Most getters pass the field through Checknull on the way out, so a
 * missing or placeholder value reads "-" while the stored value stays as it was given.
 * getStudent_photo and getStandard_id return the field as it is, null included.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

/**
 * Package-private, so only classes in the StudentList package can refer to it.
 */
class StudentProfile implements java.io.Serializable {

    String student_roll_no;
    String student_name;
    String GR_NO;
    String AADHAR_NUMBER;
    String admission_docket_no;
    String admission_year;
    String alternativeemail;
    String attendance;
    String birthdate;
    String blood_group;
    String email;
    /**
     * father_occu and FATHER_OCCUPATION are two separate fields, each with its own getter and
     * setter; setting one leaves the other unchanged.
     */
    String father_occu;
    String FATHER_OCCUPATION;
    String gender;
    String mobile;
    String mother_name;
    String permanent_address;
    String phone_no;
    String PLACE_OF_BIRTH;
    String section_id;
    String section_name;
    String std;
    String student_id;
    String U_ID;
    String standard_id;
    /**
     * Holds a path that StudentsProfileActivity appends to the school base path and
     * "/Products/cms/" to build the photo URL.
     */
    String student_photo;

    /**
     * Unchecked getter: it returns null when the field was never set, and Java string
     * concatenation then ends the photo URL with the text null.
     */
    public String getStudent_photo() {
        return student_photo;
    }

    public void setStudent_photo(String student_photo) {
        this.student_photo = student_photo;
    }

    /**
     * Example: a roll number set to " " or "NULL" reads "-", while "12" reads "12".
     */
    public String getStudent_roll_no() {
        return Checknull(student_roll_no);
    }

    public void setStudent_roll_no(String student_roll_no) {
        this.student_roll_no = student_roll_no;
    }

    public String getStudent_name() {
        return Checknull(student_name);
    }

    /**
     * Returns the raw field, unlike the checked getters around it, so callers must handle null
     * themselves.
     */
    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getGR_NO() {
        return (Checknull(GR_NO));
    }

    public void setGR_NO(String GR_NO) {
        this.GR_NO = GR_NO;
    }

    public String getAADHAR_NUMBER() {
        return (Checknull(AADHAR_NUMBER));
    }

    public void setAADHAR_NUMBER(String AADHAR_NUMBER) {
        this.AADHAR_NUMBER = AADHAR_NUMBER;
    }

    public String getAdmission_docket_no() {
        return (Checknull(admission_docket_no));
    }

    public void setAdmission_docket_no(String admission_docket_no) {
        this.admission_docket_no = admission_docket_no;
    }

    public String getAdmission_year() {
        return (Checknull(admission_year));
    }

    public void setAdmission_year(String admission_year) {
        this.admission_year = admission_year;
    }

    public String getAlternativeemail() {
        return (Checknull(alternativeemail));
    }

    public void setAlternativeemail(String alternativeemail) {
        this.alternativeemail = alternativeemail;
    }

    public String getAttendance() {
        return (Checknull(attendance));
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getBirthdate() {
        return (Checknull(birthdate));
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getBlood_group() {
        return (Checknull(blood_group));
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getEmail() {
        return (Checknull(email));
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFather_occu() {
        return (Checknull(father_occu));
    }

    public void setFather_occu(String father_occu) {
        this.father_occu = father_occu;
    }

    public String getFATHER_OCCUPATION() {
        return (Checknull(FATHER_OCCUPATION));
    }

    public void setFATHER_OCCUPATION(String FATHER_OCCUPATION) {
        this.FATHER_OCCUPATION = FATHER_OCCUPATION;
    }

    public String getGender() {
        return (Checknull(gender));
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        // Applying Checknull twice gives the same result as applying it once, because its output
        // "-" is not itself one of the placeholder values.
        return (Checknull(Checknull(mobile)));
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMother_name() {
        return (Checknull(mother_name));
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getPermanent_address() {
        return (Checknull(permanent_address));
    }

    public void setPermanent_address(String permanent_address) {
        this.permanent_address = permanent_address;
    }

    public String getPhone_no() {
        return (Checknull(phone_no));
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getPLACE_OF_BIRTH() {
        return (Checknull(PLACE_OF_BIRTH));
    }

    public void setPLACE_OF_BIRTH(String PLACE_OF_BIRTH) {
        this.PLACE_OF_BIRTH = PLACE_OF_BIRTH;
    }

    public String getSection_id() {
        return (Checknull(section_id));
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return (Checknull(section_name));
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getStd() {
        return (Checknull(std));
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getStudent_id() {
        return (Checknull(student_id));
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getU_ID() {
        return (Checknull(U_ID));
    }

    public void setU_ID(String u_ID) {
        // The parameter name differs from the field only in case, so the assignment reaches the
        // field without a this qualifier.
        U_ID = u_ID;
    }


    /**
     * Maps placeholder values to "-" for display: null, the literal "null" in any case, an empty
     * string, or a single space. Anything else, including two spaces, is returned unchanged. A
     * checked getter on a field never set therefore reads "-".
     */
    public static String Checknull(String checkData) {

        String valueforDB;
        String emptyStringToReplaceForNull;
        emptyStringToReplaceForNull = "-";
        // The "" and " " tests match only those exact strings, so a lone tab or newline is
        // returned unchanged.
        if (checkData == null || checkData.equalsIgnoreCase("null") || checkData.equalsIgnoreCase("") || checkData.equalsIgnoreCase(" ")) {
            valueforDB = emptyStringToReplaceForNull;
        } else {
            valueforDB = checkData;
        }
        return valueforDB;
    }

}
