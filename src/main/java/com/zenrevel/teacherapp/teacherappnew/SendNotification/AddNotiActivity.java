/*
 * Lets a teacher write a notification and choose who receives it. On create it posts the teacher
 * id to the class-list endpoint, fills mClassList and gives classGroup "std/section" labels to
 * choose from. When the Group option is checked, the yes button maps the chosen labels back to
 * standard and section ids through mClassList and posts them with the text. Any other option opens
 * NotiListActivity with the text instead. If that screen returns RESULT_OK, its data is passed on
 * as this activity's result and the activity finishes.
 */
package com.zenrevel.teacherapp.teacherappnew.SendNotification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MultipleSelectionSpinner;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.SClass;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNotiActivity extends AppCompatActivity
{
    RadioGroup noti_type;
    TextView noti_description;
    Button noti_yes, noti_no;
    ScetDialog scetDialog;
    Pref pref;
    /**
     * Filled by GetClassGroup and used twice: once for the picker labels and again to map picked
     * labels back to ids. The subject slot of each SClass is left empty.
     */
    ArrayList<SClass> mClassList;
    MultipleSelectionSpinner classGroup;
    /**
     * Comma-joined ids rebuilt on each yes press, each starting with a leading comma. For example,
     * classes 5/A (std_id 3, section_id 7) and 6/B (std_id 4, section_id 9) give ",3,4" and
     * ",7,9".
     */
    String mSelectedSTD_ID = "", mSelectedDIV_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_noti);

        mClassList = new ArrayList<SClass>();
        pref = new Pref(AddNotiActivity.this);
        scetDialog = new ScetDialog(AddNotiActivity.this);

        classGroup = findViewById(R.id.classGroup);

        noti_type = findViewById(R.id.noti_type);
        // Shows the class picker only while the option labelled Group is checked. The match is on
        // the button's visible text, so the layout label must read exactly "Group".
        noti_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton radioButton = findViewById(checkedId);
                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals("Group"))
                {
                    classGroup.setVisibility(View.VISIBLE);
                }
                else
                {
                    classGroup.setVisibility(View.GONE);
                }
            }
        });

        noti_description = findViewById(R.id.noti_description);
        noti_yes = findViewById(R.id.noti_yes);
        noti_no = findViewById(R.id.noti_no);

        noti_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel closes the screen without setting a result.
                AddNotiActivity.this.finish();
            }
        });

        noti_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset first so ids from an earlier press don't carry into this request.
                mSelectedSTD_ID = ""; mSelectedDIV_ID = "";

                int selectedRadioButtonID = noti_type.getCheckedRadioButtonId();
                // If nothing is selected from Radio Group, then it return -1
                if (selectedRadioButtonID != View.NO_ID)
                {
                    RadioButton selectedRadioButton = findViewById(selectedRadioButtonID);
                    String selectedRadioButtonText = selectedRadioButton.getText().toString();

                    if (selectedRadioButtonText.equals("Group"))
                    {
                        // The picker's string counts as empty when it is null, blank or the
                        // literal text "null".
                        if (classGroup.getSelectedItemsAsString() == null || classGroup.getSelectedItemsAsString().equals("")
                        || classGroup.getSelectedItemsAsString().equals("null") )
                        {
                            Toast.makeText(AddNotiActivity.this, "Please Select Group", Toast.LENGTH_SHORT).show();
                        }
                        else if (noti_description == null || noti_description.getText().toString().equals("")
                                || noti_description.getText().toString().equals(" "))
                        {
                            // Reached when the description is empty or exactly one space. Text of
                            // two or more spaces passes this check.
                            Toast.makeText(AddNotiActivity.this, "Please fill details", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Each selected item must be "std/section" as built in GetClassGroup,
                            // because index 1 after the "/" split is required; the split keeps an
                            // empty section, so "5/" gives "5" and "". Items are split on
                            // commas. Matching ignores case, and every class matching a selected
                            // item adds its ids. For example, picking "5/A" and "6/B" adds the ids
                            // of classes 5/A and 6/B, in mClassList order.
                            for (int i = 0; i < mClassList.size(); i++)
                            {
                                // The selection string is split again for each class in
                                // mClassList, giving the same pieces every time.
                                String[] groupStrings = classGroup.getSelectedItemsAsString().split(",");

                                for (String groupString : groupStrings)
                                {
                                    String[] classDivs = groupString.split("/", -1);

                                    String std = classDivs[0];
                                    String div = classDivs[1];

                                    if ((mClassList.get(i).getStd() .equalsIgnoreCase( std )
                                            && (mClassList.get(i).getSection_name() .equalsIgnoreCase( div )) ))
                                    {
                                        mSelectedSTD_ID = mSelectedSTD_ID + "," + mClassList.get(i).getStd_id();
                                        mSelectedDIV_ID = mSelectedDIV_ID + "," + mClassList.get(i).getSection_id();
                                    }
                                }
                            }

                            // Runs even when no class matched, in which case both id strings are
                            // still empty.
                            SubmitNotification();
                        }
                    }
                    else
                    {
                        // Intent for listview
                        Intent intent = new Intent(AddNotiActivity.this, NotiListActivity.class);
                        // No group or description check applies on this path. The text, possibly
                        // empty, is sent as DescriptionData, and request code 132 links the answer
                        // back to onActivityResult.
                        intent.putExtra("DescriptionData", noti_description.getText().toString());
                        startActivityForResult(intent, 132);
                    }
                }
                else
                {
                    Toast.makeText(AddNotiActivity.this, "Please select notification type", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try
        {
            // Loading the classes starts only after every listener is set. The catch covers errors
            // while building the request, not the response.
            GetClassGroup();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Sends the notification to the selected class groups
    private void SubmitNotification()
    {
        try
        {
            // type is fixed to "group". standard_id and section_id carry the leading-comma lists
            // built on the yes press, in the same class order, so the nth std id pairs with the
            // nth section id.
            scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_send_pushnotification.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("type", "group")
                    .addBodyParameter("standard_id", mSelectedSTD_ID)
                    .addBodyParameter("section_id", mSelectedDIV_ID)
                    .addBodyParameter("description", noti_description.getText().toString())
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener()
                    {
                        @Override
                        public void onResponse(JSONObject responsebody)
                        {
                            Log.e("LOG", responsebody.toString());
                            try
                            {
                                String statuscode = responsebody.getString("status_code");
                                String MSG = responsebody.getString("message");

                                // Status 1 shows the server's message as a success. Status 0 shows
                                // it as a warning, and status 5 also toasts it. All three pass
                                // this activity to DismissScreen.
                                if (statuscode.equals("1"))
                                {
                                    try
                                    {
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("SUCCESS_TYPE", MSG);
                                        scetDialog.DismissScreen(AddNotiActivity.this);

                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else if (statuscode.equals("0"))
                                {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                    scetDialog.DismissScreen(AddNotiActivity.this);
                                }
                                else if (statuscode.equals("5"))
                                {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                    scetDialog.DismissScreen(AddNotiActivity.this);
                                    Toast.makeText(AddNotiActivity.this, MSG, Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {
                                // A reply missing status_code or message ends here with no message
                                // shown.
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AddNotiActivity.this);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError)
                        {
                            Log.e("ERROR", anError.toString());
                            // A failed request shows the same maintenance warning as in
                            // GetClassGroup.
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AddNotiActivity.this);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the teacher's classes and turns them into the picker's labels. onCreate calls it
     * once, and it appends to mClassList, so a second call would list every class twice.
     */
    private void GetClassGroup()
    {
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_getclass_List.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject responsebody)
                    {
                        Log.e("LOG", responsebody.toString());

                        try
                        {
                            String statuscode = responsebody.getString("status_code");
                            String MSG = responsebody.getString("message");

                            if (statuscode.equals("1"))
                            {
                                try
                                {
                                    JSONArray dataArray = responsebody.getJSONArray("data");

                                    for (int i = 0; i < dataArray.length(); i++)
                                    {
                                        // The subject is stored as an empty string because these
                                        // entries are read without a subject key. std,
                                        // section_name, std_id, section_id and course_id are all
                                        // required.
                                        mClassList.add(new SClass(dataArray.getJSONObject(i).getString("std"),
                                                dataArray.getJSONObject(i).getString("section_name"),
                                                "",
                                                dataArray.getJSONObject(i).getString("std_id"),
                                                dataArray.getJSONObject(i).getString("section_id"),
                                                dataArray.getJSONObject(i).getString("course_id")));
                                    }

                                    if (mClassList.size() > 0)
                                    {
                                        List<String> classDivs = new ArrayList<>();

                                        // Labels are built in mClassList order as std + "/" +
                                        // section_name, so std 5 and section A give "5/A". The yes
                                        // handler splits them back on "/" and matches them
                                        // ignoring case.
                                        for (int i = 0; i < mClassList.size(); i++)
                                        {
                                            classDivs.add( mClassList.get(i).getStd() + "/" + mClassList.get(i).getSection_name()   );
                                        }

                                        // The picker gets items only when at least one class came
                                        // back. Otherwise it keeps whatever items it had.
                                        classGroup.setItems(classDivs);

                                        scetDialog.DismissDialog();
                                    } else
                                    {
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                    }

                                }
                                catch (Exception e)
                                {
                                    // A malformed entry lands here. Entries parsed before it stay
                                    // in mClassList, but no labels are set.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                    e.printStackTrace();
                                }

                            }
                            else if (statuscode.equals("0"))
                            {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                scetDialog.DismissScreen(AddNotiActivity.this);

                            }
                            else if (statuscode.equals("5"))
                            {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                scetDialog.DismissScreen(AddNotiActivity.this);
                                Toast.makeText(AddNotiActivity.this, MSG, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e)
                        {
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(AddNotiActivity.this);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        Log.e("ERROR", anError.toString());
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(AddNotiActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // super runs first so that fragments hosted by this activity still receive their
            // results.
            super.onActivityResult(requestCode, resultCode, data);

            // Only an OK result for request 132 is forwarded, with its data as received. A cancel
            // or any other code leaves this screen open.
            if (requestCode == 132 && resultCode == RESULT_OK)
            {
                setResult(RESULT_OK, data);
                AddNotiActivity.this.finish();
            }
        } catch (Exception e)
        {
        }
    }
}
