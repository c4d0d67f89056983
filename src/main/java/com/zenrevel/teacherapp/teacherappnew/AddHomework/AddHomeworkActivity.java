/*
 * Collects a homework title, description and an optional image or PDF attachment, then submits
 * them to the school API together with the class details received in the launching Intent. The
 * base path for that API is read from Pref. The checkbox listener, the file picker and
 * onActivityResult share SelectedFilePath, where the literal string "null" marks that no file is
 * resolved; the submit button reads that path to choose between a multipart upload and a plain
 * form POST. Both requests pass a JSON reply carrying status_code and message to matching
 * handlers, which finish with RESULT_OK on "1" or show the server message through ScetDialog. The
 * no button and the back key finish with RESULT_CANCELED.
 */
package com.zenrevel.teacherapp.teacherappnew.AddHomework;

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

/**
 * Reports its outcome to the caller only through setResult, so it is meant to be started for a
 * result; RESULT_OK is set only after the server answers with status_code "1".
 */
public class AddHomeworkActivity extends AppCompatActivity {
    private EditText task_title,task_description;
    private CheckBox attach_checkbox;
    private Button select_file;
    private RelativeLayout layout_attached;
    private Button yes,no;
    /**
     * Follows the attach checkbox through its change listener; the submit handler checks
     * attach_checkbox itself rather than this flag.
     */
    boolean SelectedFile = false;
    /**
     * Path of the picked file, or the sentinel string "null" when none is resolved; the submit
     * handler compares against that string rather than a Java null, and unchecking the box or a
     * failed resolve resets it.
     */
    String SelectedFilePath="null";
    Pref pref;
    ScetDialog scetDialog;
    /**
     * Class context copied from the launching Intent's extras in onCreate and sent unchanged with
     * every submission, whichever request is used.
     */
    String mSubject,mStd,mCourse_id,mSection_id,mStd_id,mSection_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_dialog_layout);

        pref = new Pref(this);
        scetDialog = new ScetDialog(this);

        // getExtras() is dereferenced directly, so the launching Intent must carry a Bundle;
        // getString returns null for any key that Bundle lacks.
        mSubject = getIntent().getExtras().getString("Subject");
        mStd = getIntent().getExtras().getString("Std");
        mCourse_id = getIntent().getExtras().getString("Course_id");
        mSection_id = getIntent().getExtras().getString("Section_id");
        mStd_id = getIntent().getExtras().getString("Std_id");
        mSection_name = getIntent().getExtras().getString("Section_name");
        // Relies on the activity's theme providing an action bar, since getSupportActionBar
        // returns null otherwise.
        getSupportActionBar().setTitle("Add New Homework");
        task_title = findViewById(R.id.task_title);
        task_description = findViewById(R.id.task_description);
        attach_checkbox = findViewById(R.id.attach_checkbox);
        select_file = findViewById(R.id.select_file);
        layout_attached = findViewById(R.id.layout_attached);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);

        // Attachment controls start hidden to match the unchecked box; only the checkbox listener
        // below shows them again.
        layout_attached.setVisibility(View.GONE);

        // Unchecking also clears SelectedFilePath, so after re-checking the box a file must be
        // picked again before one is sent.
        attach_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SelectedFile = isChecked;
                if(isChecked==true){
                    layout_attached.setVisibility(View.VISIBLE);
                }else{
                    layout_attached.setVisibility(View.GONE);
                    SelectedFilePath="null";
                }
            }
        });

        select_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddHomeworkActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select File");
                // Adapter positions decide the branch in the click handler below: position 0 is
                // the image entry and position 1 the PDF entry, in the order of the two add calls.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddHomeworkActivity.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Select Image file");
                arrayAdapter.add("Select PDF file");
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Both choices start the picker with the same request code, 77, so
                            // onActivityResult cannot tell which type was asked for and handles
                            // both results alike.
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
            public void onClick(View v) {
                // Text shorter than five characters is rejected, so a title like "Quiz" (4) warns
                // while "Maths" (5) passes; the title is checked first, so only the first failing
                // field is reported.
                if(task_title.getText().length()<5){
                    scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Title");
                }else if(task_description.getText().length()<5){
                    scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Description");
                }else{
                    // This progress dialog stays up until a response or error handler dismisses it
                    // or the activity finishes.
                    scetDialog.ShowDialog("PROGRESS_TYPE","Please Wait...");
                    // The file goes only when the box is checked and a path is resolved; otherwise
                    // the form is sent without a file, as with the box unchecked.
                    if(attach_checkbox.isChecked() && !"null".equals(SelectedFilePath)){
                        try {
                            // A per-request client with 120-second connect, read and write
                            // timeouts replaces the library default, giving a large attachment two
                            // minutes for each phase.
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(120, TimeUnit.SECONDS)
                                    .readTimeout(120, TimeUnit.SECONDS)
                                    .writeTimeout(120, TimeUnit.SECONDS)
                                    .build();

                            // Multipart upload to the stored school base path plus a fixed
                            // endpoint: the file travels in the uploadedfile part beside the same
                            // text fields the plain POST sends.
                            AndroidNetworking.upload(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_add_homework.php")
                                    .addMultipartFile("uploadedfile", new File(SelectedFilePath))
                                    .setOkHttpClient(okHttpClient)
                                    .addMultipartParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                    .addMultipartParameter("subject", mSubject)
                                    .addMultipartParameter("std", mStd)
                                    .addMultipartParameter("course_id", mCourse_id)
                                    .addMultipartParameter("section_id", mSection_id)
                                    .addMultipartParameter("std_id", mStd_id)
                                    .addMultipartParameter("section_name", mSection_name)
                                    .addMultipartParameter("subject", mSubject)
                                    .addMultipartParameter("title", task_title.getText().toString())
                                    .addMultipartParameter("description",task_description.getText().toString())
                                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .setUploadProgressListener(new UploadProgressListener() {
                                        @Override
                                        public void onProgress(long bytesUploaded, long totalBytes) {
                                        }
                                    })
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // Logs the whole reply at error level for every
                                            // response, successful or not.
                                            Log.e("LOG", response.toString());
                                            try {
                                                // getString throws if either key is missing, which
                                                // lands in the catch below and dismisses the dialog
                                                // without showing any message.
                                                String mStatusCode = response.getString("status_code");
                                                String mMessage = response.getString("message");
                                                // Status "1" is success: an empty result Intent with
                                                // RESULT_OK goes back to the caller and this screen
                                                // closes.
                                                if (mStatusCode.equals("1")) {
                                                    Intent returnIntent = new Intent();
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                } else if (mStatusCode.equals("0")) {
                                                    Toast.makeText(AddHomeworkActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE",mMessage);
                                                    scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                } else if (mStatusCode.equals("5")) {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE",mMessage);
                                                    scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                    Toast.makeText(AddHomeworkActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                // A JSON error here dismisses the progress dialog
                                                // without showing a warning.
                                                scetDialog.DismissDialog();
                                                scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                            scetDialog.DismissScreen(AddHomeworkActivity.this);
                                        }
                                    });
                        } catch (Exception e) {
                            // Catches exceptions thrown while building or enqueueing the upload,
                            // for example from creating the request, and shows the same
                            // maintenance warning as onError.
                            e.printStackTrace();
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                            scetDialog.DismissScreen(AddHomeworkActivity.this);
                        }
                    }else{
                        // Plain form POST with the same fields minus the file, used when the box
                        // is unchecked or no path has been resolved.
                        try {
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(120, TimeUnit.SECONDS)
                                    .readTimeout(120, TimeUnit.SECONDS)
                                    .writeTimeout(120, TimeUnit.SECONDS)
                                    .build();

                            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_add_homework.php")
                                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                    .addBodyParameter("subject", mSubject)
                                    .setOkHttpClient(okHttpClient)
                                    .addBodyParameter("std", mStd)
                                    .addBodyParameter("course_id", mCourse_id)
                                    .addBodyParameter("section_id", mSection_id)
                                    .addBodyParameter("std_id", mStd_id)
                                    .addBodyParameter("section_name", mSection_name)
                                    .addBodyParameter("subject", mSubject)
                                    .addBodyParameter("title", task_title.getText().toString())
                                    .addBodyParameter("description",task_description.getText().toString())
                                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("LOG", response.toString());
                                            try {
                                                // Same reply handling as the upload branch: missing
                                                // keys throw into the catch below.
                                                String mStatusCode = response.getString("status_code");
                                                String mMessage = response.getString("message");
                                                if (mStatusCode.equals("1")) {
                                                    Intent returnIntent = new Intent();
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                } else if (mStatusCode.equals("0")) {
                                                    Toast.makeText(AddHomeworkActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE",mMessage);
                                                    scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                } else if (mStatusCode.equals("5")) {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE",mMessage);
                                                    scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                }
                                            } catch (Exception e) {
                                                scetDialog.DismissDialog();
                                                scetDialog.DismissScreen(AddHomeworkActivity.this);
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // Logs the library's error before showing the fixed
                                            // maintenance warning.
                                            Log.e("ERROR", error.toString());
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                            scetDialog.DismissScreen(AddHomeworkActivity.this);
                                        }
                                    });
                        }catch (Exception e) {
                            // In this branch a failure while building the request is only printed;
                            // the upload branch's catch also dismisses the dialog and shows a
                            // warning.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Leaves without sending anything and reports RESULT_CANCELED to the caller.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the picker's request code with RESULT_OK; a cancelled picker leaves
        // SelectedFilePath as it was, including any earlier pick.
        if (requestCode == 77 && resultCode == RESULT_OK) {
            Environment.getExternalStorageDirectory().getAbsolutePath();
            // The picked content URI, which getPath turns into a filesystem path.
            Uri uri = data.getData();
            try {
                // If resolving throws, SelectedFilePath goes back to the literal "null", so an
                // earlier pick is not sent in place of this one.
                SelectedFilePath = getPath(uri);
            } catch (Exception e) {
                e.printStackTrace();
                SelectedFilePath = "null";
            }
            // Shows the resolved path, or "null" if resolving failed.
            Toast.makeText(this, SelectedFilePath, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves a picked content URI to a filesystem path through the MediaStore files table. Any
     * failure surfaces as an exception, which onActivityResult catches.
     */
    public String getPath(Uri uri) {
        // The first query reads column 0 of the picked URI's first row as a document id.
        // Everything after its last colon is kept as the media row id, so "image:1234" gives
        // "1234"; an id with no colon is kept whole, because lastIndexOf returns -1 and substring
        // starts at 0.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        String document_final_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        // Looks up the external files row (images and PDFs alike) whose _ID equals the extracted id,
        // then reads its DATA column as the path.
        cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_final_id}, null);
        // If no row matched the id, moveToFirst leaves the cursor unpositioned and the read below
        // throws, which also ends in the caller's catch.
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        // The returned path is stored in SelectedFilePath and wrapped in a File for the multipart
        // upload.
        return path;
    }
}
