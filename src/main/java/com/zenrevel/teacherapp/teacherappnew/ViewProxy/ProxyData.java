/*
 * Holds one row of the proxy report as plain strings: the period, the class (std and division),
 * the absent teacher, and the proxy teacher with its id. ViewProxyFragment fills one instance per
 * JSON entry through the setters, and its list adapter reads the values back through the getters.
 */
package com.zenrevel.teacherapp.teacherappnew.ViewProxy;

class ProxyData {
    /**
     * Every field stays null until its setter runs.
     */
    String period,proxy_teacher_id,std,division,proxy_teacher,absent_teacher;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getProxy_teacher_id() {

        return proxy_teacher_id;
    }

    public void setProxy_teacher_id(String proxy_teacher_id) {
        this.proxy_teacher_id = proxy_teacher_id;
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

    public String getProxy_teacher() {
        return proxy_teacher;
    }

    public void setProxy_teacher(String proxy_teacher) {
        this.proxy_teacher = proxy_teacher;
    }

    public String getAbsent_teacher() {
        return absent_teacher;
    }

    public void setAbsent_teacher(String absent_teacher) {
        this.absent_teacher = absent_teacher;
    }
}
