/*
 * Shows paid, total and pending fees for the student picked in AllStudentsListActivity.
 * onCreateView inflates the fees layout, binds three TextViews and calls LoadData, which posts the
 * teacher and student ids to the fees endpoint. The asynchronous response fills the three string
 * fields, which are then shown with a rupee prefix. The static studentProfiles list and
 * selectedPosition must be set before the view is built.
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

public class FeesFrag extends Fragment {

    Pref pref;

    /**
     * The three amounts start as the text "null", which the display step turns into "0" if the
     * response never supplies them.
     */
    String mpaidfees = "null";

    String mtotalfees = "null";

    String mpendingfees = "null";

    TextView paidfees,totalfees,pendingfees;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fees,container,false);

        pref = new Pref(getActivity());

        paidfees = rootView.findViewById(R.id.paidfees);
        totalfees = rootView.findViewById(R.id.totalfees);
        pendingfees = rootView.findViewById(R.id.pendingfees);

        // An invalid selectedPosition throws while the request is built; the catch logs it and the
        // layout is returned without amounts.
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

        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_fees.php")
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
                            String status_code = response.getString("status_code");
                            // Read before branching, so a response missing message is only logged,
                            // even with status "1".
                            String message = response.getString("message");

                            if(status_code.equals("1"))
                            {


                                try {

                                    // Read in order, so a missing key throws and leaves that
                                    // amount and the later ones at their earlier values, which are
                                    // still shown below.
                                    mpaidfees = response.getString("paidfees");
                                    mtotalfees = response.getString("totalfees");
                                    mpendingfees = response.getString("pendingfees");

                                }
                                catch (Exception e)
                                {
                                     e.printStackTrace();
                                }

                                try
                                {


                                    // Worked example: paidfees "1500" shows "₹ 1500", and an unset
                                    // "null" shows "₹ 0". replace acts on every "null" substring
                                    // in the text, not only on a whole value.
                                    paidfees.setText("₹ "+mpaidfees.replace("null","0"));

                                    totalfees.setText("₹ "+mtotalfees.replace("null","0"));

                                    pendingfees.setText("₹ "+mpendingfees.replace("null","0"));


                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }



                            }
                            else if(status_code.equals("0"))
                            {
                                // Status "0" and "5" both toast the server message, and other
                                // codes change nothing.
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
                        // Failures are only logged, and the amount fields keep their layout text.
                        Log.e("ERROR",anError.toString());
                    }
                });
    }
}
