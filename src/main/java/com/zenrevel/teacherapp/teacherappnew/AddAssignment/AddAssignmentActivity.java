/*
 * Collects a title, a description and an optional image or PDF for a new assignment, and sends
 * them with the class details from the starting Intent to the school server's add-assignment
 * script. The checkbox, the file chooser and onActivityResult share SelectedFilePath. Ticking the
 * box shows the chooser, a pick stores a path resolved by getPath, and unticking resets the path
 * to "null". The yes button checks both texts, then sends a multipart upload when a path is held
 * and a plain form post otherwise. A status_code of "1" finishes with RESULT_OK, while no and back
 * finish with RESULT_CANCELED.
 */
package com.zenrevel.teacherapp.teacherappnew.AddAssignment;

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
 * The screen is started for a result: every way out except a failed send calls setResult before
 * finish, so the caller learns whether an assignment was added.
 */
public class AddAssignmentActivity extends AppCompatActivity {
    private CheckBox attach_checkbox;
    private EditText task_title;
    private EditText task_description;

    private RelativeLayout layout_attached;
    private Button yes;
    private Button no;
    private Button select_file;
    /**
     * Mirrors the checkbox and is updated on each change, while the send step reads
     * attach_checkbox itself.
     */
    boolean SelectedFile=false;
    /**
     * Holds the picked file's path, or the literal string "null" when nothing usable is picked, so
     * checks compare against that text rather than against Java null.
     */
    String SelectedFilePath="null";
    /**
     * Supplies the server base path under API_SCHOOL__PATH and the teacher id under TEACHER_ID for
     * both requests.
     */
    Pref pref;
    /**
     * Shows the progress and warning dialogs, and response handlers must dismiss the progress one
     * before showing a warning.
     */
    ScetDialog scetDialog;
    /**
     * These six class details are read once in onCreate and sent unchanged as fields of each
     * request.
     */
    String mSubject;
    String mStd;
    String mCourse_id;
    String mSection_id;
    String mStd_id;
    String mSection_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_assignment_layout);
        pref=new Pref(AddAssignmentActivity.this);
        // getExtras() is dereferenced directly, so the starting Intent must carry an extras Bundle
        // or onCreate throws, while a missing key only leaves that field null.
        mSubject=getIntent().getExtras().getString("Subject");
        mStd=getIntent().getExtras().getString("Std");
        mCourse_id=getIntent().getExtras().getString("Course_id");
        mSection_id=getIntent().getExtras().getString("Section_id");
        mStd_id=getIntent().getExtras().getString("Std_id");
        mSection_name=getIntent().getExtras().getString("Section_name");
        getSupportActionBar().setTitle("Add New Assignment");
        scetDialog=new ScetDialog(AddAssignmentActivity.this);
        task_title = findViewById ( R.id.task_title );
        task_description = findViewById ( R.id.task_description );
        attach_checkbox = findViewById ( R.id.attach_checkbox );
        select_file = findViewById ( R.id.select_file );
        layout_attached = findViewById ( R.id.layout_attached );
        yes = findViewById ( R.id.yes );
        no = findViewById ( R.id.no );
        // Starts hidden, so the file chooser button can only be reached after the box is ticked.
        layout_attached.setVisibility(View.GONE);

        attach_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
           {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
               {
                   SelectedFile=isChecked;
                   if(isChecked)
                   {
                       layout_attached.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       layout_attached.setVisibility(View.GONE);
                       // Clearing the path means a file picked earlier is not sent if the box is
                       // later ticked again without a new pick.
                       SelectedFilePath="null";
                   }
               }
           });

        select_file.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddAssignmentActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle("Select File");
                    // Item order matters, because position 0 opens the image picker and position 1
                    // the PDF picker in the handler below.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddAssignmentActivity.this, android.R.layout.select_dialog_singlechoice);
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
                            // Both choices use request code 77, which onActivityResult checks, and
                            // only the MIME type decides what the system picker offers.
                            if (which == 0) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 77);
                            } else if (which == 1) {
                                Intent intent = new Intent();
                                intent.setType("application/pdf");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 77);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

        yes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Each text needs at least 5 characters: "Math" (4) is rejected and "Maths"
                    // (5) passes. The title is checked first, so at most one warning shows per
                    // tap.
                    if(task_title.getText().length()<5)
                    {
                        scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Title");
                    }
                    else if(task_description.getText().length()<5)
                    {
                        scetDialog.ShowDialog("WARNING_TYPE","Enter Valid Description");
                    }
                    else {
                        // This progress dialog stays up until a response or error handler below
                        // dismisses it.
                        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");

                        // The file goes only when the box is ticked and a file path is resolved;
                        // otherwise the form is sent without a file, as with the box unticked.
                        if (attach_checkbox.isChecked() && !"null".equals(SelectedFilePath))
                        {
                            try{
                                // Connecting, reading and writing may each take up to 120 seconds
                                // before the request fails into onError.
                                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                        .connectTimeout(120, TimeUnit.SECONDS)
                                        .readTimeout(120, TimeUnit.SECONDS)
                                        .writeTimeout(120, TimeUnit.SECONDS)
                                        .build();
                                // The multipart request sends the file as the part "uploadedfile",
                                // with the teacher id, class details, title and description as
                                // text parts, to the script under the stored base path.
                                AndroidNetworking.upload(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_add_assignment.php")
                                        .addMultipartFile("uploadedfile",new File(SelectedFilePath))
                                        .addMultipartParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                        .addMultipartParameter("subject",mSubject)
                                        .addMultipartParameter("std",mStd)
                                        .setOkHttpClient(okHttpClient)
                                        .addMultipartParameter("course_id",mCourse_id)
                                        .addMultipartParameter("section_id",mSection_id)
                                        .addMultipartParameter("std_id",mStd_id)
                                        .addMultipartParameter("section_name",mSection_name)
                                        .addMultipartParameter("subject",mSubject)
                                        .addMultipartParameter("title",task_title.getText().toString())
                                        .addMultipartParameter("description",task_description.getText().toString())
                                        .addHeaders("auth", "YOUR_AUTH_TOKEN")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .setUploadProgressListener(new UploadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesUploaded, long totalBytes) {

                                            }
                                        })
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.e("LOG",response.toString());
                                                try{

                                                    // getString throws if either key is missing, which
                                                    // sends control to the catch below. A status other
                                                    // than "1", "0" or "5" matches no branch.
                                                    String status_code=response.getString("status_code");
                                                    String message = response.getString("message");
                                                    if(status_code.equals("1"))
                                                    {

                                                        // On "1" the caller gets RESULT_OK with an empty
                                                        // Intent, and this screen closes.
                                                        Intent intent=new Intent();
                                                        setResult(RESULT_OK,intent);
                                                        finish();
                                                    }
                                                    else if(status_code.equals("0"))
                                                    {
                                                        // On "0" the server's message appears as a toast and
                                                        // in a warning dialog, shown after the progress
                                                        // dialog is dismissed.
                                                        Toast.makeText(AddAssignmentActivity.this, message, Toast.LENGTH_SHORT).show();
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", message);
                                                        scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                    }
                                                    else if(status_code.equals("5"))
                                                    {
                                                        // Status "5" takes the same steps as "0", with the
                                                        // toast shown last.
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", message);
                                                        scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                        Toast.makeText(AddAssignmentActivity.this, message, Toast.LENGTH_SHORT).show();
                                                         }

                                                }catch (Exception e)
                                                {
                                                    // A reply that is not JSON with both keys dismisses
                                                    // the progress dialog without showing a warning.
                                                    scetDialog.DismissDialog();
                                                    scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                // Network and HTTP failures reach here and show one
                                                // fixed warning instead of any server text.
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                                scetDialog.DismissScreen(AddAssignmentActivity.this);

                                            }
                                        });

                            }catch (Exception e)
                            {
                                // Exceptions thrown while building the request take the progress
                                // dialog down and show the same warning as onError.
                                e.printStackTrace();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                scetDialog.DismissScreen(AddAssignmentActivity.this);
                            }
                        }
                        else {
                            try{
                                // Uses the same 120-second client settings as the upload branch.
                                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                        .connectTimeout(120, TimeUnit.SECONDS)
                                        .readTimeout(120, TimeUnit.SECONDS)
                                        .writeTimeout(120, TimeUnit.SECONDS)
                                        .build();
                                // Without a file, the same fields go as form body parameters to
                                // the same script, so the server gets both cases at one endpoint.
                                AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_add_assignment.php")
                                        .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                        .addBodyParameter("subject",mSubject)
                                        .addBodyParameter("std",mStd)
                                        .setOkHttpClient(okHttpClient)
                                        .addBodyParameter("course_id",mCourse_id)
                                        .addBodyParameter("section_id",mSection_id)
                                        .addBodyParameter("std_id",mStd_id)
                                        .addBodyParameter("section_name",mSection_name)
                                        .addBodyParameter("subject",mSubject)
                                        .addBodyParameter("title",task_title.getText().toString())
                                        .addBodyParameter("description",task_description.getText().toString())
                                        .addHeaders("auth", "YOUR_AUTH_TOKEN")
                                        .setPriority(Priority.HIGH)
                                .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.e("LOG",response.toString());
                                                try{

                                                    // Reply handling here matches the upload branch: "1"
                                                    // finishes with RESULT_OK, and "0" or "5" shows the
                                                    // server message.
                                                    String status_code=response.getString("status_code");
                                                    String message = response.getString("message");
                                                    if(status_code.equals("1"))
                                                    {

                                                        Intent intent=new Intent();
                                                        setResult(RESULT_OK,intent);
                                                        finish();
                                                    }
                                                    else if(status_code.equals("0"))
                                                    {
                                                        Toast.makeText(AddAssignmentActivity.this, message, Toast.LENGTH_SHORT).show();
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", message);
                                                        scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                    }
                                                    else if(status_code.equals("5"))
                                                    {
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", message);
                                                        scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                        Toast.makeText(AddAssignmentActivity.this, message, Toast.LENGTH_SHORT).show();
                                                    }

                                                }catch (Exception e)
                                                {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.DismissScreen(AddAssignmentActivity.this);
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                // Unlike the upload branch, this handler logs the
                                                // error before showing the warning.
                                                Log.e("ERROR",error.toString());
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                                scetDialog.DismissScreen(AddAssignmentActivity.this);

                                            }
                                        });

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });


        no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The no button closes without sending anything and reports RESULT_CANCELED to
                    // the caller.
                    Intent intent=new Intent();
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }
            });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back gives the caller RESULT_CANCELED, the same result as the no button.
        Intent intent=new Intent();
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return from the chooser with code 77 is handled, so a cancelled pick
        // leaves any earlier path in place.
        if(requestCode==77 && resultCode==RESULT_OK)
        {
            File dirRoot = Environment.getExternalStorageDirectory();
            String root = dirRoot.getAbsolutePath();

            // getData() gives the content Uri of the picked image or PDF, which getPath turns into
            // a file path.
            Uri sourceUri = data.getData();

            try{
                // Any failure in the lookup is caught here, and the path goes back to "null" so
                // that an earlier pick is not sent in place of this one.
                SelectedFilePath=getPath(sourceUri);
            }catch(Exception ex)
            {
                ex.printStackTrace();
                SelectedFilePath="null";
            }

            // This shows the resolved path, or "null" if the lookup failed.
            Toast.makeText(AddAssignmentActivity.this,SelectedFilePath,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Turns a picked content Uri into a file path with two queries. The first reads column 0 of
     * the picked row and keeps the text after its last colon as an id. The second looks that id up
     * in the external files table and returns its DATA column. For example, a value ending in
     * "abc:42" gives the id "42". If there is no colon, lastIndexOf gives -1 and the whole string
     * becomes the id.
     */
    public String getPath(Uri uri){
        // Make the query.
        Cursor cursor = getContentResolver().query(uri,null,null,null,null);
        // The picker's Uri must return at least one row. If it returns none, getString throws, and
        // onActivityResult catches that and resets the path.
        cursor.moveToFirst();
        String document_id =cursor.getString(0);
        String imageId = document_id.substring(document_id.lastIndexOf(":")+1);
        cursor.close();
        // The id from the first row is passed as a bound selection argument and matched against
        // _ID in the external files table.
        cursor=getContentResolver().query(MediaStore.Files.getContentUri("external"),null,MediaStore.Images.Media._ID+" = ? ",new String[]{imageId},null);
        // getString runs right after moveToFirst without checking the result, so an empty or null
        // cursor throws here. The catch in onActivityResult then sets SelectedFilePath back to
        // "null".
        cursor.moveToFirst();
        // The DATA column is found by name in this second cursor, because its column order is not
        // fixed by the query.
        String path =cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path; // the file path stored in the media store
    }
}
