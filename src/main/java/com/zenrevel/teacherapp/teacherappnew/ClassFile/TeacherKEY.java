/*
 * Collects the string constants used as preference keys for the current selection, login status,
 * school details and teacher profile, so every reader and writer names a stored value the same
 * way. Changing a value leaves data saved under the old string unreachable.
 */
package com.zenrevel.teacherapp.teacherappnew.ClassFile;

public class TeacherKEY {

    public static final String NO_OF_STUDENT = "NO_OF_STUDENT";
    public static final String SELECTED_SCHOOL = "SELECTED_SCHOOL";
    /**
     * The stored key differs from the constant name, so search by the value string when inspecting
     * a saved file.
     */
    public static final String CURRENT_STUDENT = "CURRENT_STUDENT_SELECTED";
    //USER LOGIN STATUS
    public static final String USER_LOGIN = "USER_LOGIN_STATUS";
    public static final String USER_NAME = "USER_NAME";


    //SCHOOL DATA
    public static final String API_SCHOOL_ID = "API_SCHOOL_ID";
    public static final String API_SCHOOL_NAME = "API_SCHOOL_NAME";
    public static final String API_SCHOOL_EMAIL = "API_SCHOOL_EMAIL";
    public static final String API_SCHOOL_LOGO = "API_SCHOOL_LOGO";
    public static final String API_SCHOOL__PATH = "API_SCHOOL__PATH";
    public static final String LMS_URL = "LMS_URL";
    /**
     * Unlike the other constants, this is a full URL rather than a key name.
     */
    public static final String ADMINURL = "https://www.google.com/";
    public static final String APP_VERIFICATION_CODE = "REQ_APP_VERIFICATION_CODE";

    //TEACHER
    public static final String TEACHER_ID = "TEACHER_ID";
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String LOGIN_IMEI = "LOGIN_IMEI";
    public static final String BIRTHDATE = "BIRTHDATE";
    public static final String CITY_NAME = "CITY_NAME";
    /**
     * Several keys drop part of the constant's name: EMAIL_ID, TPASSWORD and TEACHER_ADDRESS store
     * under EMAIL, PASSWORD and ADDRESS, and CURRENTYEAR stores under CURRENT_YEAR.
     */
    public static final String EMAIL_ID = "EMAIL";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String GENDER = "GENDER";
    public static final String DESIGNATION = "DESIGNATION";


    public static final String ZIPCODE = "ZIPCODE";
    public static final String TPASSWORD = "PASSWORD";
    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    public static final String ALTERNATIVE_MOBILE_NUMBER = "ALTERNATIVE_MOBILE_NUMBER";
    public static final String CURRENTYEAR = "CURRENT_YEAR";
    public static final String TEACHER_PHOTO_PATH = "TEACHER_PHOTO_PATH";
    public static final String ACADEMIC_QUALIFICATION = "ACADEMIC_QUALIFICATION";
    public static final String PROFESSIONAL_QUALIFICATION = "PROFESSIONAL_QUALIFICATION";
    public static final String TEACHER_ADDRESS = "ADDRESS";
}
