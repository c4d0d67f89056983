/*
 * Shows a list of homework entries for the student picked in AllStudentsListActivity and lets the
 * teacher open each entry's attachment. onCreateView builds the views and calls LoadData, which
 * posts the teacher and student identifiers to a school server and fills mHomeworkList from the
 * JSON reply. The inner SimpleAdapter reads mHomeworkList directly rather than keeping its own
 * copy, so the list must be filled before the adapter is attached. Tapping an attachment icon
 * opens an image viewer, a PDF chooser or BookPlan, depending on the file extension found in the
 * built URL.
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

public class HomeworkFrag extends Fragment {

    RecyclerView rv;
    Pref pref;
    /**
     * Filled by LoadData's response callback and read by SimpleAdapter for item count and binding,
     * so both depend on this single list.
     */
    ArrayList<Homework> mHomeworkList;

    ImageView myFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_work, container, false);
        mHomeworkList = new ArrayList<>();
        // Each time the view is created, the title is reset and the list is replaced with a new
        // empty one, so earlier results are not carried over.
        getActivity().setTitle(getResources().getString(R.string.Homework));
        pref = new Pref(getActivity());

        rv = v.findViewById(R.id.list_view);

        myFab = v.findViewById(R.id.myFAB);
        // The button starts hidden and only appears once the user scrolls back up.
        myFab.setVisibility(View.GONE);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved toward later items, so the button is hidden;
                // a negative dy shows it again. The visibility checks skip redundant updates on
                // every scroll tick.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);

                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });
        // Any exception thrown while building the request is only printed, and the view is still
        // returned with an empty list.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }


    //Load data from .php
    private void LoadData() {
        try {
            // The student fields come from AllStudentsListActivity's static studentProfiles at
            // selectedPosition, so that list and index must be valid before this fragment loads.
            // The request is asynchronous, and its result arrives through the listener below.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_homework_list.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("student_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                    .addBodyParameter("section_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                    .addBodyParameter("standard_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH).build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());
                            try {
                                //Parse json data
                                String status_code = response.getString("status_code");
                                String message = response.getString("message");

                                // Status "1" rebuilds the list. Statuses "0" and "5" show the
                                // server's message as a toast. Any other value is ignored without
                                // feedback.
                                if (status_code.equals("1")) {
                                    //Success
                                    mHomeworkList.clear();

                                    // If any entry is missing a field, parsing stops at that
                                    // entry, but the entries added before it are kept and still
                                    // displayed.
                                    try {
                                        JSONArray homeworkArray = response.getJSONArray("data");
                                        for (int i = 0; i < homeworkArray.length(); i++) {
                                            mHomeworkList.add(new Homework(homeworkArray.getJSONObject(i).getString("title"),
                                                    homeworkArray.getJSONObject(i).getString("description"),
                                                    homeworkArray.getJSONObject(i).getString("imagefile"),
                                                    homeworkArray.getJSONObject(i).getString("homework_date"),
                                                    homeworkArray.getJSONObject(i).getString("std"),
                                                    homeworkArray.getJSONObject(i).getString("subject")
                                            ));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // The adapter is only attached when at least one entry was
                                        // parsed. With an empty "data" array, the RecyclerView
                                        // stays without an adapter and shows nothing.
                                        if (mHomeworkList.size() > 0) {
                                            //Set data into Vertical listview
                                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            rv.setAdapter(new SimpleAdapter());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (status_code.equals("0")) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                } else if (status_code.equals("5")) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network or parse failures are only logged; the user sees no message and
                        // the list stays as it was.
                        @Override
                        public void onError(ANError error) {
                            //Failed
                            Log.e("ERROR", error.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //End

    //Simple Adapter class for HomeworkFrag
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from homework_item without attaching it to the parent;
            // RecyclerView adds it itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Declared final so the click listener below can use the same entry.
            final Homework mHomework = mHomeworkList.get(position);
            // On API 24 and above, the two-argument fromHtml with compact mode is used; older
            // versions fall back to the one-argument form. Both branches set the same fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The row number is one-based and bold, so position 0 is shown as 1.
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(mHomework.getTitle(), Html.FROM_HTML_MODE_COMPACT));

                holder.std.setText(Html.fromHtml("<b>STD : </b>" + mHomework.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + mHomework.getSubject(), Html.FROM_HTML_MODE_COMPACT));


                holder.description.setText(Html.fromHtml("<b>Description : </b>" + mHomework.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(mHomework.getHomework_date(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(mHomework.getTitle()));

                holder.std.setText(Html.fromHtml("<b>STD : </b>" + mHomework.getStd()));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + mHomework.getSubject()));


                holder.description.setText(Html.fromHtml("<b>Description : </b>" + mHomework.getDescription()));
                holder.homework_date.setText(Html.fromHtml(mHomework.getHomework_date()));
            }

            // The icon is shown only when the file path has at least five characters. Shorter
            // values, such as an empty string, a single space or "null", leave it hidden.
            if (mHomework.getImagefile().length() >= 5) {
                if (mHomework.getImagefile().equals("")) {
                    holder.imagefile.setVisibility(View.GONE);
                } else if (mHomework.getImagefile().equals(" ")) {
                    holder.imagefile.setVisibility(View.GONE);
                } else if (mHomework.getImagefile().equals("null")) {
                    holder.imagefile.setVisibility(View.GONE);
                } else {
                    holder.imagefile.setVisibility(View.VISIBLE);
                }
            } else {
                holder.imagefile.setVisibility(View.GONE);
            }

            // A listener is set on every row, but a hidden icon cannot be tapped, so it only
            // matters for rows with a visible attachment.
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored file path is relative and is appended to the school base path
                    // plus "/Products/cms/".
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + mHomework.getImagefile();

                    // The checks use contains on the whole URL, and images are tested first. A URL
                    // containing both ".jpg" and ".pdf" therefore opens as an image.
                    if (url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg")) {
                        Intent i = new Intent(getActivity(), FullImage.class);
                        i.putExtra("url", url);
                        getActivity().startActivity(i);
                    } else if (url.contains(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        // NO_HISTORY keeps the PDF viewer out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


                        // A chooser lets the user pick any app that can display PDFs.
                        Intent pdfView = Intent.createChooser(intent, "Open File");
                        // If no app can handle the PDF, the exception is caught and nothing
                        // happens, with no message to the user.
                        try {
                            getActivity().startActivity(pdfView);
                        } catch (ActivityNotFoundException e) {
                            //Device does not get App that supports this file
                        }


                    } else {
                        // Any attachment that is not a recognised image or PDF is passed to
                        // BookPlan with the same "url" extra.
                        Intent i = new Intent(getActivity(), BookPlan.class);
                        i.putExtra("url", url);
                        getActivity().startActivity(i);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows mHomeworkList's current size, because the adapter reads the
            // fragment's list directly.
            return mHomeworkList.size();
        }

        //Holder for inner class of Adapter (Wrapper)
        class Holder extends RecyclerView.ViewHolder {
            /**
             * Field names do not match the view ids: title is bound to the subject_name view,
             * while subject is bound to the std-style "subject" view that receives the labelled
             * subject text.
             */
            TextView title, sr_no;
            TextView description;
            ImageView imagefile;
            TextView homework_date, std, subject;

            /**
             * All child views are looked up once when the holder is created and reused on every
             * bind.
             */
            Holder(View v) {
                super(v);
                title = v.findViewById(R.id.subject_name);
                sr_no = v.findViewById(R.id.sr_n);
                description = v.findViewById(R.id.subject_description);
                homework_date = v.findViewById(R.id.subject_date);
                std = v.findViewById(R.id.std);
                subject = v.findViewById(R.id.subject);
                imagefile = v.findViewById(R.id.subject_attachment);

            }
        }
        //End Holder class
    }
    //End Adapter class
}
