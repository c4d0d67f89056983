/*
 * Lets the user choose a school before logging in. On creation it shows a progress dialog and
 * posts a request for the school list; a successful reply fills a list of SchoolList records and a
 * parallel list of names that feeds the autocomplete field. The submit button matches the typed
 * text against those records with spaces ignored, saves the matched school's details to
 * preferences, and replaces this screen with the login screen. The two lists are written only by
 * the reply callback and read only by the click listener.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSelectActivity extends AppCompatActivity {
    ScetDialog scetDialog;
    Pref pref;
    Button submitButton;
    AutoCompleteTextView school_list;
    ImageView school_logo;
    /**
     * Full records in reply order; submit searches this list, not the adapter.
     */
    ArrayList<SchoolList> mSchoolList;
    /**
     * Suggestion names, filled in the same loop as the records.
     */
    ArrayList<String> stringArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_select);

        pref=new Pref(SchoolSelectActivity.this);
        scetDialog=new ScetDialog(SchoolSelectActivity.this);
        mSchoolList= new ArrayList<>();
        stringArrayList= new ArrayList<>();
        school_list=findViewById(R.id.autocomplete_country);
        submitButton=findViewById(R.id.submitButton);
        school_logo=findViewById(R.id.school_logo);

        try {
            // The dialog stays up until a reply branch or onError dismisses it.
            scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
            // The request runs asynchronously: onCreate goes on to wire the button at once, and
            // until the reply is parsed the list is empty and every submit is refused.
            AndroidNetworking.post("https://app.schoolhost.example/app_teacher_school_list.php")
                    .addBodyParameter("send_otp",String.valueOf(0))
                    .addHeaders("auth", "YOUR_AUTH_KEY")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG",response.toString());
                            try {
                                String status_code = response.getString("status_code");
                                String message = response.getString("message");
                                // status_code is compared as a string: "1" loads the list, "0"
                                // shows the message in a warning dialog and "5" in a toast; other
                                // codes match no branch.
                                if (status_code.equals("1")) {
                                    // Both lists are cleared together so they fill from the same
                                    // empty state.
                                    mSchoolList.clear();
                                    stringArrayList.clear();
                                    try {


                                        JSONArray school_array = response.getJSONArray("data");
                                        // A missing field throws out of the loop into the catch
                                        // below; schools added before it stay in both lists.
                                        for (int i = 0; i < school_array.length(); i++) {
                                            SchoolList mSchoolData = new SchoolList();
                                            mSchoolData.setID(school_array.getJSONObject(i).getString("ID"));
                                            mSchoolData.setSCHOOL_NAME(school_array.getJSONObject(i).getString("SCHOOL_NAME"));
                                            stringArrayList.add(school_array.getJSONObject(i).getString("SCHOOL_NAME"));
                                            // Spaces in the logo address become %20 so it can be
                                            // used as a URL, e.g. "logos/a b.png" becomes
                                            // "logos/a%20b.png".
                                            mSchoolData.setSCHOOL_LOGO(school_array.getJSONObject(i).getString("SCHOOL_LOGO").replace(" ","%20"));
                                            mSchoolData.setSCHOOL_EMAIL(school_array.getJSONObject(i).getString("SCHOOL_EMAIL"));
                                            mSchoolData.setWEBSERVICE_PATH(school_array.getJSONObject(i).getString("WEBSERVICE_PATH"));
                                            mSchoolList.add(mSchoolData);
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    scetDialog.DismissDialog();
                                    // An empty data array still counts as success; the server
                                    // message is then shown as a toast and no adapter is set.
                                    if (stringArrayList.size() > 0) {
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolSelectActivity.this, android.R.layout.simple_list_item_1, stringArrayList);
                                        school_list.setAdapter(adapter);
                                    } else {
                                        Toast.makeText(SchoolSelectActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                } else if (status_code.equals("0")) {
                                    // The progress dialog is closed before the warning dialog
                                    // takes its place in the shared dialog field.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                } else if (status_code.equals("5")) {
                                    scetDialog.DismissDialog();
                                    Toast.makeText(SchoolSelectActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                scetDialog.DismissDialog();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString());
                            // A failed request only logs and hides the progress, so the list stays
                            // empty and every submit is refused.
                            scetDialog.DismissDialog();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            scetDialog.DismissDialog();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed from both sides of the comparison, e.g. typing "St Marys"
                // matches a school named "StMarys" or "St Marys"; letter case still has to match.
                String school_name = school_list.getText().toString().replace(" ","");
                // Empty input and the literal text "null" get the same toast as an unknown name.
                if (school_name!=null&&!school_name.equals("")&& !school_name.equals(" ") && !school_name.equals("null")) {
                    boolean isFound = false;
                    for (int i =0;i<mSchoolList.size();i++) {
                        if (school_name.equals(mSchoolList.get(i).getSCHOOL_NAME().replace(" ",""))){
                            // The first match wins, and the stored name keeps the server's spacing
                            // rather than the typed text.
                            pref.setTData("API_SCHOOL_NAME",mSchoolList.get(i).getSCHOOL_NAME());
                            pref.setTData("API_SCHOOL__PATH",mSchoolList.get(i).getWEBSERVICE_PATH());
                            pref.setTData("API_SCHOOL_EMAIL",mSchoolList.get(i).getSCHOOL_EMAIL());
                            pref.setTData("API_SCHOOL_ID",mSchoolList.get(i).getID());
                            pref.setTData("API_SCHOOL_LOGO",mSchoolList.get(i).getSCHOOL_LOGO());
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound==true){
                            // finish removes this screen, so pressing Back on the login screen
                            // does not return here.
                            Intent I = new Intent(SchoolSelectActivity.this,LoginActivity.class);
                            startActivity(I);
                            finish();
                    }else{
                        Toast.makeText(SchoolSelectActivity.this,"Please Select Valid Name",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SchoolSelectActivity.this,"Please Select Valid Name",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
