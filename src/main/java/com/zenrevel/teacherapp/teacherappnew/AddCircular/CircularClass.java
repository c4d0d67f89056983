/*
 * Plain holder for one circular record: nine string fields, all set together by the constructor,
 * each with a getter and setter and no checks or conversion.
 */
package com.zenrevel.teacherapp.teacherappnew.AddCircular;

public class CircularClass {

    /**
     * The fields are package-private, so code in this package can read or change them directly
     * without the accessors.
     */
    String id,section_name,std,std_id,HEADER_TEXT,CIRCULAR_DATE,ATTACHMENT,SYEAR,CIRCULAR_DESCRIPTION;

    /**
     * The argument order differs from the declaration order: SYEAR, ATTACHMENT, CIRCULAR_DATE,
     * CIRCULAR_DESCRIPTION and HEADER_TEXT follow std_id. Since every argument is a String,
     * passing two in the wrong order still compiles and silently swaps their values.
     */
    public CircularClass(String id, String section_name, String std, String std_id, String SYEAR, String ATTACHMENT, String CIRCULAR_DATE, String CIRCULAR_DESCRIPTION, String HEADER_TEXT) {
        this.id = id;
        this.section_name = section_name;
        this.std = std;
        this.std_id = std_id;
        this.SYEAR = SYEAR;
        this.ATTACHMENT = ATTACHMENT;
        this.CIRCULAR_DATE = CIRCULAR_DATE;
        this.CIRCULAR_DESCRIPTION = CIRCULAR_DESCRIPTION;
        this.HEADER_TEXT = HEADER_TEXT;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getSYEAR() {
        return SYEAR;
    }

    public void setSYEAR(String SYEAR) {
        this.SYEAR = SYEAR;
    }

    public String getATTACHMENT() {
        return ATTACHMENT;
    }

    public void setATTACHMENT(String ATTACHMENT) {
        this.ATTACHMENT = ATTACHMENT;
    }

    public String getCIRCULAR_DATE() {
        return CIRCULAR_DATE;
    }

    public void setCIRCULAR_DATE(String CIRCULAR_DATE) {
        this.CIRCULAR_DATE = CIRCULAR_DATE;
    }

    public String getCIRCULAR_DESCRIPTION() {
        return CIRCULAR_DESCRIPTION;
    }

    public void setCIRCULAR_DESCRIPTION(String CIRCULAR_DESCRIPTION) {
        this.CIRCULAR_DESCRIPTION = CIRCULAR_DESCRIPTION;
    }

    public String getHEADER_TEXT() {
        return HEADER_TEXT;
    }

    public void setHEADER_TEXT(String HEADER_TEXT) {
        this.HEADER_TEXT = HEADER_TEXT;
    }
}
