/*
 * Screen for posting a circular to one class section. It reads the subject, standard, course,
 * section and standard ids from the launching intent's extras, collects a title and description,
 * and can attach one file. The attachment checkbox reveals the picker row. The picker starts a
 * system content chooser with request code 77, and onActivityResult turns the returned URI into a
 * filesystem path through getPath, storing it in SelectedFilePath. The yes button checks text
 * lengths, then sends either a multipart upload or a plain form post depending on the checkbox and
 * that path. The caller gets RESULT_OK only when the server answers status_code "1"; the no button
 * and back press return RESULT_CANCELED.
 */
package com.zenrevel.teacherapp.teacherappnew.AddCircular;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class AddCircularActivity extends AppCompatActivity {

    private EditText task_title, task_description;
    private CheckBox attach_checkbox;
    private Button select_file;
    private RelativeLayout layout_attached;
    private Button yes, no;
    boolean SelectedFile=false;
    /**
     * Uses the literal text "null", not a Java null, to mean no file is resolved. The submit
     * check, the checkbox reset and the failure path in onActivityResult all compare against or
     * assign that same string, so new code has to keep this marker.
     */
    String SelectedFilePath="null";
    ScetDialog scetDialog;
    /**
     * Filled once from the intent extras in onCreate and sent unchanged as request parameters in
     * both the upload and the plain post.
     */
    String mSubject,mStd,mCourse_id,mSection_name,mStd_id,mSection_id;
    /**
     * Read by key at submit time for the API base path and the teacher id, so the stored values at
     * that moment are the ones sent.
     */
    Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_circular_layout);
        pref = new Pref(this);

        // getExtras() must return a bundle, so the activity has to be started with extras or this
        // line throws. A key that is absent from the bundle gives a null string, which is then
        // passed on as that parameter's value.
        mSubject = this.getIntent().getExtras().getString("Subject");
        mStd = this.getIntent().getExtras().getString("Std");
        mCourse_id = this.getIntent().getExtras().getString("Course_id");
        mSection_id = this.getIntent().getExtras().getString("Section_id");
        mStd_id = this.getIntent().getExtras().getString("Std_id");
        mSection_name = this.getIntent().getExtras().getString("Section_name");

        getSupportActionBar().setTitle("Add New Circular");

        scetDialog=new ScetDialog(this);

        task_title=findViewById(R.id.task_title);
        task_description=findViewById(R.id.task_description);
        attach_checkbox=findViewById(R.id.attach_checkbox);
        select_file=findViewById(R.id.select_file);
        layout_attached=findViewById(R.id.layout_attached);
        yes=findViewById(R.id.yes);
        no=findViewById(R.id.no);

        // The attachment row starts hidden and is shown only while the checkbox is checked.
        layout_attached.setVisibility(View.GONE);

        attach_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also resets the path, so checking the box again without a new pick
                // leaves the path at "null" and a submit then sends the plain post without a file.
                SelectedFile=isChecked;
                if(isChecked==true)
                {
                    layout_attached.setVisibility(View.VISIBLE);
                }
                else
                {
                    layout_attached.setVisibility(View.GONE);
                    SelectedFilePath="null";
                }
            }
        });
        select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddCircularActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select File");
                // Items are added in a fixed order, and the click handler below maps position 0 to
                // images and 1 to PDFs; reordering these lines changes which MIME type each item
                // opens.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddCircularActivity.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Select Image file");
                arrayAdapter.add("Select PDF file");
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both choices use the same request code 77, so onActivityResult handles
                        // images and PDFs the same way and only the MIME filter differs.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, 77);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/pdf");
                            startActivityForResult(intent, 77);
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lengths count raw characters, spaces included: "Exam" (4) is rejected and
                // "Exams" (5) passes. The title is checked first, so at most one warning shows per
                // tap and nothing is sent until both fields pass.
                if(task_title.getText().length()<5)
                {
                    scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Title");
                }
                else if(task_description.getText().length()<5)
                {
                    scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Description");
                }
                else {
                    // The progress dialog goes up before any request, and the response paths below
                    // call DismissDialog before showing their own message.
                    scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                    // The checkbox with a resolved SelectedFilePath chooses the multipart upload;
                    // otherwise the plain form post is sent. Both go to the same endpoint with the
                    // same fields.
                    if(attach_checkbox.isChecked()==true && !"null".equals(SelectedFilePath))
                    {
                        try {
                            // A separate client with 120-second connect, read and write timeouts
                            // is attached to this request only through setOkHttpClient, giving an
                            // upload more time than the library's shared client.
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(120, TimeUnit.SECONDS)
                                    .readTimeout(120, TimeUnit.SECONDS)
                                    .writeTimeout(120, TimeUnit.SECONDS)
                                    .build();
                            // The URL is the stored API base path plus a fixed script path. The
                            // file goes in the part named uploadedfile, and the remaining fields
                            // are the same ones the plain post sends.
                            AndroidNetworking.upload(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_add_circular.php")
                                    .addMultipartFile("uploadedfile",new File(SelectedFilePath))
                                    .addMultipartParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                    .addMultipartParameter("subject",mSubject)
                                    .setOkHttpClient(okHttpClient)
                                    .addMultipartParameter("std",mStd)
                                    .addMultipartParameter("course_id",mCourse_id)
                                    .addMultipartParameter("section_id",mSection_id)
                                    .addMultipartParameter("std_id",mStd_id)
                                    .addMultipartParameter("section_name",mSection_name)
                                    .addMultipartParameter("subject",mSubject)
                                    .addMultipartParameter("title",task_title.getText().toString())
                                    .addMultipartParameter("description",task_description.getText().toString())
                                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .setUploadProgressListener(new UploadProgressListener() {
                                        // Progress callbacks arrive here but change nothing, so
                                        // the dialog keeps its "Loading..." text for the whole
                                        // upload.
                                        @Override
                                        public void onProgress(long bytesUploaded, long totalBytes) {

                                        }
                                    })
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("LOG ===",response.toString());
                                            try{
                                                // getString throws when status_code or message is
                                                // missing, and the catch below handles that case.
                                                // The status is compared as text against "1", "0"
                                                // and "5".
                                                String status= response.getString("status_code");
                                                String message = response.getString("message");
                                                // "1" returns RESULT_OK with an empty intent and
                                                // closes the screen. "0" and "5" show the server's
                                                // message; no other status value has a branch here.
                                                if(status.equals("1")) {
                                                    Intent returnIntent = new Intent();
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                                else if(status.equals("0"))
                                                {
                                                    // The server message is shown twice, once as a toast
                                                    // and once in the WARNING_TYPE dialog, before
                                                    // DismissScreen is called with this activity.
                                                    Toast.makeText(AddCircularActivity.this, message, Toast.LENGTH_SHORT).show();
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(AddCircularActivity.this);
                                                }
                                                else if(status.equals("5"))
                                                {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(AddCircularActivity.this);
                                                    Toast.makeText(AddCircularActivity.this, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }catch (Exception e)
                                            {
                                                // A reply that cannot be parsed closes the progress
                                                // dialog without showing any message to the user.
                                                scetDialog.DismissDialog();
                                                scetDialog.DismissScreen(AddCircularActivity.this);
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onError(ANError error) {
                                            // Network and HTTP failures of every kind get the same
                                            // fixed maintenance text; the real cause only reaches
                                            // the log.
                                            Log.e("Error ===",error.toString());
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                            scetDialog.DismissScreen(AddCircularActivity.this);
                                        }
                                    });
                        }
                        catch (Exception e)
                        {
                            // An exception thrown while building or enqueueing the request gets
                            // the same handling as onError, so the progress dialog is closed.
                            e.printStackTrace();
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AddCircularActivity.this);
                        }
                    }
                    else {
                        try {
                            // Same 120-second timeouts as the upload branch, but the body is form
                            // fields only, with no file part.
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(120, TimeUnit.SECONDS)
                                    .readTimeout(120, TimeUnit.SECONDS)
                                    .writeTimeout(120, TimeUnit.SECONDS)
                                    .build();
                            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_add_circular.php")
                                    .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                    .setOkHttpClient(okHttpClient)
                                    .addBodyParameter("subject",mSubject)
                                    .addBodyParameter("std",mStd)
                                    .addBodyParameter("course_id",mCourse_id)
                                    .addBodyParameter("section_id",mSection_id)
                                    .addBodyParameter("std_id",mStd_id)
                                    .addBodyParameter("section_name",mSection_name)
                                    .addBodyParameter("subject",mSubject)
                                    .addBodyParameter("title",task_title.getText().toString())
                                    .addBodyParameter("description",task_description.getText().toString())
                                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                                    .setPriority(Priority.HIGH).build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("LOG ===",response.toString());

                                            try{
                                                String status= response.getString("status_code");
                                                String message = response.getString("message");
                                                // Handled like the upload branch, except that status
                                                // "5" here shows the dialog without a toast.
                                                if(status.equals("1")) {
                                                    Intent returnIntent = new Intent();
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                                else if(status.equals("0"))
                                                {
                                                    Toast.makeText(AddCircularActivity.this, message, Toast.LENGTH_SHORT).show();
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(AddCircularActivity.this);
                                                }
                                                else if(status.equals("5"))
                                                {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(AddCircularActivity.this);
                                                }
                                            }catch (Exception e)
                                            {
                                                scetDialog.DismissDialog();
                                                scetDialog.DismissScreen(AddCircularActivity.this);
                                                e.printStackTrace();
                                            }

                                        }
                                        @Override
                                        public void onError(ANError error) {
                                            Log.e("ERROR ===",error.toString());
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                            scetDialog.DismissScreen(AddCircularActivity.this);
                                        }

                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text is discarded and the caller receives RESULT_CANCELED with an empty
                // intent, the same result as pressing back.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED,returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 77 with RESULT_OK is handled. Cancelling the chooser leaves SelectedFilePath
        // as it was, so an earlier pick stays in effect.
        if (requestCode == 77 && resultCode == RESULT_OK)
        {
            Environment.getExternalStorageDirectory().getAbsolutePath();
            Uri selectedFileUri = data.getData();
            // If resolving fails, SelectedFilePath goes back to "null", so an earlier pick is not
            // sent in place of this one, and the toast then shows that.
            try {
                SelectedFilePath= getPath(selectedFileUri);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                SelectedFilePath="null";
            }
            // Shows the resolved path, or the text "null" when resolving failed, as the only
            // feedback that a pick was taken.
            Toast.makeText(this, SelectedFilePath, Toast.LENGTH_LONG).show();
        }
    }

    // Resolves a picked document URI to a file path by looking up its id in the MediaStore files table
    public String getPath(Uri uri)
    {
        // The first query reads column 0 of the picked URI's first row and treats it as a document
        // id.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        // Keeps only the text after the last colon, so "image:1234" becomes "1234". An id with no
        // colon stays whole, because lastIndexOf gives -1 and substring starts at 0.
        document_id = document_id.substring(document_id.lastIndexOf(":")+1);
        cursor.close();

        // Looks up that id in the external files table and returns its DATA column. When no row
        // matches, moveToFirst finds nothing and getString throws, and the caller's catch turns
        // that into the "null" path.
        cursor = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
}
