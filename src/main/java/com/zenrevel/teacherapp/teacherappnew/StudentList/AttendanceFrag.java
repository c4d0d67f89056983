/*
 * Shows attendance figures for the student picked in AllStudentsListActivity. onCreateView
 * inflates the layout, binds three TextViews and calls LoadData, which posts the teacher and
 * student ids to the attendance endpoint. The asynchronous response fills the three string fields.
 * The text views then show total days, absent days and a present percentage rounded to two places
 * through DecimalUtils. The static studentProfiles list and selectedPosition must already be set
 * when the view is created, because LoadData reads them to build the request.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;

import org.json.JSONObject;

public class AttendanceFrag extends Fragment {

    Pref pref;

    TextView totaldays,totalabsent,totalpresents;

    /**
     * Starts as the text "null" so that, if the response never supplies this key, the display step
     * still shows "0".
     */
    String mtotal_absent_days="null";

    String mtotal_days="null";

    /**
     * Has no default, so if total_present_days is missing it stays null and parseFloat throws; the
     * display catch absorbs this after total and absent days are already set.
     */
    String mtotal_present_days;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance,container,false);

        pref = new Pref(getActivity());

         totaldays = rootView.findViewById(R.id.totaldays);
         totalabsent = rootView.findViewById(R.id.totalabsent);
         totalpresents = rootView.findViewById(R.id.totalpresents);

         // An invalid selectedPosition makes the list lookup throw before any request is sent; the
         // catch only logs it and the view is returned with its layout defaults.
         try {
             LoadData();
         }
         catch (Exception e)
         {
               e.printStackTrace();
         }

        return rootView;
    }

    private void LoadData() {

        // The endpoint path is appended to the base path read from Pref, and teacher_id also comes
        // from Pref. The student, section and standard ids come from the selected profile.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_attendance.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addHeaders("auth","AUTH_TOKEN_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG",response.toString());

                        try
                        {
                            // Both keys are read before branching, so a response without message
                            // throws here and is only logged, even when status_code is "1".
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");

                            if(status_code.equals("1"))
                            {

                                try {
                                  // Each getString throws if its key is missing, which leaves that
                                  // field and every later one at its previous value.
                                  mtotal_absent_days = response.getString("total_absent_days");
                                  mtotal_days = response.getString("total_days");
                                    mtotal_present_days = response.getString("total_present_days");

                                }
                                catch (Exception e)
                                {
                                     e.printStackTrace();
                                }

                                try
                                {
                                    // replace swaps each occurrence of "null" for "0", so the
                                    // default "null" is shown as "0".
                                    totaldays.setText(mtotal_days.replace("null","0"));
                                    totalabsent.setText(mtotal_absent_days.replace("null","0"));

                                    // Worked example: total_days "20" and total_present_days "15"
                                    // give 15 / 20 * 100 = 75.0, shown as "75.0%". Text such as
                                    // "null" throws NumberFormatException. A total of "0" gives
                                    // Infinity or NaN, which the BigDecimal in DecimalUtils.round
                                    // rejects. In both cases the catch leaves the percentage text
                                    // unchanged.
                                    float tday = Float.parseFloat(mtotal_days);
                                    float tpresentday = Float.parseFloat(mtotal_present_days);

                                    float percentage = tpresentday/tday*100;

                                    // The float is widened through its string form, so 200/3 as
                                    // the float 66.666664 becomes the double 66.666664 rather than
                                    // its longer binary expansion, and is then rounded half-up to
                                    // 66.67.
                                    double per = Double.parseDouble(String.valueOf(percentage));
                                    String rounded = String.valueOf(DecimalUtils.round(per,2));

                                    rounded = rounded+"%";

                                    totalpresents.setText(rounded.replace("null","0"));


                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }



                            }
                            else if(status_code.equals("0"))
                            {
                                // Status "0" and "5" both toast the server message, and any other
                                // code is ignored.
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                            else if(status_code.equals("5"))
                            {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures are only logged, and the text views keep their
                        // layout defaults.
                        Log.e("ERROR",anError.toString());
                    }
                });
    }
}
