/*
 * Holds the server addresses and endpoint paths the app calls, plus one helper that returns a
 * device identifier. Nearly every endpoint is the middle prefix joined to a PHP script name. That
 * gives a relative path, which callers append to a school-specific base address; the timetable
 * screen, for example, reads its base from Pref. app_school_list is the one endpoint built on ipf
 * instead, so it is a complete address. auth is the value sent in the auth request header.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UrlPath {

    /*app get data*/
    public static final String mainip = "http://app.school-portal.example/";
    public static final String root_name = "sample_school";
    /**
     * Prefix for the mobile API scripts, with leading and trailing slashes so a script name can be
     * appended directly.
     */
    public static final String middle = "/Products/cms/mobile_apps/";
    /**
     * middle1 and ImagePath are the same prefix without the mobile_apps folder.
     */
    public static final String middle1 = "/Products/cms/";
    public static final String auth = "YOUR_AUTH_TOKEN";
    /**
     * ipf equals mainip, so any path built on it is absolute rather than relative to a school
     * base.
     */
    public static final String ipf = mainip;
    public static final String ImagePath = "/Products/cms/";

    /**
     * Each constant below is fixed at compile time as a prefix plus a script name; for example,
     * app_timetable resolves to /Products/cms/mobile_apps/app_timetable.php.
     */
    public static final String app_chk_mobile = middle + "app_checkmobile_number.php";
    public static final String app_otp_login = middle + "app_login.php";
    public static final String app_password_login = middle + "app_login_password.php";
    public static final String app_school_contactus = middle + "app_school_contactus.php";
    public static final String app_school_aboutus = middle + "app_school_aboutus.php";
    //teacher leave list
    public static final String app_teacher_leave_list = middle + "app_teacher_leave_list.php";
    //teacher homework list
    public static final String app_teacher_homework_list = middle + "app_teacher_homework_list.php";

    //student list
    public static final String app_student_list = middle + "app_student_list.php";

    /**
     * Built the same way as the list endpoints around it: middle plus the script name.
     */
    public static final String app_student_detail = middle + "app_student_detail.php";

    //punch in out

    public static final String app_punch_In_Out = middle + "app_teacher_punch.php";
    //students exam schedule list
    public static final String app_teacher_examschedule = middle + "app_student_exam_schedule.php";

    //student fees
    public static final String app_student_fees = middle + "app_student_fees.php";

    //Add leave
    public static final String app_teacher_add_leave = middle + "app_teacher_leave_add.php";

    //student add exam scheduled
    public static final String app_student_add_exam_schedule = middle + "app_student_add_exam_schedule.php";

    //student Attendance
    public static final String app_student_attendance = middle + "app_student_attendance.php";

    //student Remarks list
    public static final String app_student_remarks_list = middle + "app_student_remarks_list.php";

    //student add remarks
    public static final String app_remarks_add = middle + "app_remarks_add.php";

    //student parent communication reply
    public static final String app_parent_communication_reply = middle + "app_parent_communication_reply.php";

    //student parent communication list
    public static final String app_parent_communication_list = middle + "app_parent_communication_list.php";

    //student teacher_student_result
    public static final String app_teacher_student_result = middle + "app_teacher_student_result.php";

    //student get std div
    public static final String app_teacher_std_div = middle + "app_teacher_std_div.php";

    //student get subject
    public static final String app_teacher_subject = middle + "app_teacher_subject.php";

    //student app_getclass_List
    public static final String app_getclass_List = middle + "app_getclass_List.php";

    //student send push notification
    public static final String app_student_send_pushnotification = middle + "app_student_send_pushnotification.php";

    //student app getcounts
    public static final String app_getcounts = middle + "app_getcounts.php";

    //student app_setplayerids
    public static final String app_setplayerids = middle + "app_setplayerids.php";

    //get school list
    public static final String app_school_list = ipf + "app_teacher_school_list.php";

    //proxy report
    public static final String app_teacher_proxy_report = middle + "app_teacher_proxy_report.php";

    //get Exam list
    public static final String app_get_examlist = middle + "app_get_examlist.php";
    //add Exam Marks
    public static final String app_add_exammarks = middle + "app_add_exammarks.php";
    /**
     * Like its neighbours, this path is relative and needs the school base in front of it.
     */
    public static final String app_getremarks_head = middle + "app_getremarks_head.php";
    //add homework
    public static final String app_teacher_add_homework = middle + "app_teacher_add_homework.php";
    //add photo
    public static final String app_add_photo = middle + "app_add_photo.php";
    //App View Photo Album
    public static final String app_view_photo_album = middle + "app_view_photo_album.php";
    //app view photo
    public static final String app_view_photo = middle + "app_view_photo.php";
    //App Add Photo album
    public static final String app_add_photo_album = middle + "app_add_photo_album.php";

    //App Add Circular
    public static final String app_teacher_add_circular = middle + "app_teacher_add_circular.php";
    //App Teacher Circular List
    public static final String app_teacher_circular_list = middle + "app_teacher_circular_list.php";
    // App Teacher Assignment List
    public static final String app_teacher_assignment_list = middle + "app_teacher_assignment_list.php";
    //App Add Assignment
    public static final String app_teacher_add_assignment = middle + "app_teacher_add_assignment.php";
    //App Take attendance
    public static final String app_teacher_take_attendance = middle + "app_teacher_take_attendance.php";
    // App timetable
    public static final String app_timetable = middle + "app_timetable.php";


    /**
     * Returns the telephony device id when it can be read and is non-empty, and otherwise the
     * ANDROID_ID secure setting.
     */
    public static String getDeviceIMEI(Context context) {
        String deviceUniqueIdentifier = null;
        try {
            // getDeviceId requires the phone-state permission and throws a SecurityException
            // without it; the catch below turns that into the ANDROID_ID fallback.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                deviceUniqueIdentifier = tm.getDeviceId();
            }
            // An empty string is treated the same as null, for example when no telephony id is
            // available.
            if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
                deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            // Any exception on the telephony path, not only a missing permission, leads to this
            // same fallback.
            deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers get either the telephony id or ANDROID_ID and cannot tell from the value which
        // one it is.
        return deviceUniqueIdentifier;
    }
}
