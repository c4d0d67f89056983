/*
 * Shows the assignments of the student last selected in AllStudentsListActivity, reading that
 * student's ids from its static studentProfiles list at selectedPosition. onCreateView inflates
 * the shared list layout, wires a scroll listener that toggles the floating button, and calls
 * LoadData, which posts the ids and parses each returned record into a Homework in mHomeworkList
 * before attaching SimpleAdapter. The adapter renders each assignment and opens its attachment in
 * an image viewer, a PDF app or BookPlan depending on the file extension. The static list must
 * already hold the selected student when this fragment's view is created.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.Homework;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.FullImage;
import com.zenrevel.teacherapp.teacherappnew.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentFrag extends Fragment {

    RecyclerView rv;
    Pref pref;
    ImageView myFab;
    /**
     * Filled only by LoadData's success path and read by SimpleAdapter for both binding and the
     * row count.
     */
    ArrayList<Homework> mHomeworkList ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.home_work, container, false);

        // Recreated on every view creation, so rows from an earlier view of this fragment are
        // discarded.
        mHomeworkList =  new ArrayList<>();

        getActivity().setTitle(getResources().getString(R.string.Assignment));

        pref = new Pref(getActivity());
        rv =v.findViewById(R.id.list_view);
         myFab = v.findViewById(R.id.myFAB);

        // Starts hidden; the scroll listener below then shows or hides it.
        myFab.setVisibility(View.GONE);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // On scrolling down hide the button
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {

                    myFab.setVisibility(View.GONE);
                }

                // On scrolling up show the button
                else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {

                    myFab.setVisibility(View.VISIBLE);

                }
            }
        });



        // Exceptions thrown synchronously, for example an index error when selectedPosition falls
        // outside studentProfiles, are only printed, and the list stays empty.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return v;
    }
    private void LoadData(  ) {

        // Student and section ids come from the selected StudentProfile, and standard_id is the
        // value AllStudentsListActivity copied from its launching intent.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_assignment_list.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addHeaders("auth","YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the full response body at error level on every reply.
                        Log.e("LOG",response.toString());
                        try{
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            // Only codes 1, 0 and 5 are handled; 0 and 5 just toast the server
                            // message, and any other code shows nothing.
                            if(status_code.equals("1")){
                                // Cleared before refilling so a repeated response does not
                                // duplicate rows.
                                mHomeworkList.clear();
                                try{
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    // Each element needs all six keys; a missing one throws into
                                    // the catch below, keeping the rows already added, and the
                                    // size check still runs.
                                    for(int i =0;i<jsonArray.length();i++){

                                        // Constructor order is title, description, imagefile,
                                        // assignment_date, std, subject; the date is later read
                                        // back through getHomework_date.
                                        mHomeworkList.add(new Homework(
                                                jsonArray.getJSONObject(i).getString("title"),
                                                jsonArray.getJSONObject(i).getString("description"),
                                                jsonArray.getJSONObject(i).getString("imagefile"),
                                                jsonArray.getJSONObject(i).getString("assignment_date"),
                                                jsonArray.getJSONObject(i).getString("std"),
                                                jsonArray.getJSONObject(i).getString("subject")

                                        ));


                                    }




                                }
                                catch(Exception ex){ex.printStackTrace();}

                                // An empty result leaves the list blank with no message to the
                                // user.
                                if(mHomeworkList.size()>0){
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv.setAdapter(new SimpleAdapter());
                                }
                            }
                            else if(status_code.equals("0")){

                                Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                            }

                            else if(status_code.equals("5")){

                                Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();}
                    }
                    @Override
                    public void onError(ANError error) {
                        // Request failures are only logged; the user sees an empty list.
                        Log.e("ERROR",error.toString());

                    }
                });
    }
    /**
     * Renders mHomeworkList into homework_item rows and routes attachment taps by file type.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public SimpleAdapter.Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new SimpleAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.Holder holder, final int position) {
            final Homework homework =  mHomeworkList.get(position);

            // Html.fromHtml with a flags argument exists from API 24; older devices use the
            // single-argument form.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {

                // The serial number is position plus one, so the first row shows 1.
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>",Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(homework.getTitle(),Html.FROM_HTML_MODE_COMPACT ));
                holder.std.setText(Html.fromHtml("<b>STD : </b>"+homework.getStd(),Html.FROM_HTML_MODE_COMPACT ));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>"+homework.getSubject(),Html.FROM_HTML_MODE_COMPACT ));
                holder.description.setText(Html.fromHtml("<b>Description : </b>"+homework.getDescription(),Html.FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(homework.getHomework_date(),Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
                holder.title.setText(Html.fromHtml(homework.getTitle() ));
                holder.std.setText(Html.fromHtml("<b>STD : </b>"+homework.getStd() ));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>"+homework.getSubject() ));
                holder.description.setText(Html.fromHtml("<b>Description : </b>"+homework.getDescription() ));
                holder.homework_date.setText(Html.fromHtml(homework.getHomework_date()));
            }

            // The attachment icon shows only for a value of at least five characters that is not
            // "", " " or "null"; "a.pdf" shows it, "null" hides it.
            if ((homework.getImagefile().length() >= 5) && (!homework.getImagefile().equals(""))
                    && (!homework.getImagefile().equals(" "))
                    && (!homework.getImagefile().equals("null"))) {
                holder.imagefile.setVisibility(View.VISIBLE);
            } else {
                holder.imagefile.setVisibility(View.GONE);
            }
            // The listener is attached on every row, but a GONE icon cannot be tapped, so it only
            // runs for rows that passed the check above.
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built the same way as the student photo URL: base path, "/Products/cms/",
                    // then the stored relative path.
                    String imgFile = pref.getTData("API_SCHOOL__PATH")+"/Products/cms/"+homework.getImagefile();
                    // Matching uses contains, not the ending, and images are checked first, so
                    // "x.jpg.pdf" opens in FullImage; anything that is neither an image nor a PDF
                    // goes to BookPlan with the same url extra.
                    if ((imgFile.contains(".jpg")) || (imgFile.contains(".png"))
                            || (imgFile.contains(".jpeg"))) {
                        Intent mIntent = new Intent(getActivity(), FullImage.class);
                        mIntent.putExtra("url", imgFile);
                        getActivity().startActivity(mIntent);
                    } else if (imgFile.contains(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(imgFile), "application/pdf");
                        // NO_HISTORY keeps the PDF viewer out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent chooser = Intent.createChooser(intent, "Open File");
                        // If no app can handle the chooser, the exception is swallowed and the tap
                        // does nothing.
                        try {
                            getActivity().startActivity(chooser);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        Intent mIntent = new Intent(getActivity(), BookPlan.class);
                        mIntent.putExtra("url", imgFile);
                        getActivity().startActivity(mIntent);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mHomeworkList.size();
        }

        /**
         * The views are looked up by ids that differ from the field names: title reads
         * subject_name, description reads subject_description, the date reads subject_date, and
         * the attachment icon reads subject_attachment.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title;
            TextView sr_no;
            TextView std;
            TextView subject;
            TextView description;
            TextView homework_date;
            ImageView imagefile;

            public Holder(View itemView) {
                super(itemView);
                title =  itemView.findViewById(R.id.subject_name);
                sr_no =  itemView.findViewById(R.id.sr_n);
                description =  itemView.findViewById(R.id.subject_description);
                homework_date =  itemView.findViewById(R.id.subject_date);
                std =  itemView.findViewById(R.id.std);
                subject =  itemView.findViewById(R.id.subject);
                imagefile =  itemView.findViewById(R.id.subject_attachment);
            }
        }
    }
}
