/*
 * Shows the logged-in teacher's homework list, fetched from the school server, in a RecyclerView.
 * LoadData posts the teacher id and fills mHomeworkList, and SimpleAdapter reads that same list by
 * position. The floating button opens AssignClassActivity with request code 313, and
 * onActivityResult calls LoadData again when that screen returns RESULT_OK. A back key press
 * replaces this fragment with MainFragment. The base path and teacher id come from Pref, and
 * ScetDialog shows the loading, empty and warning dialogs around each request.
 */
package com.zenrevel.teacherapp.teacherappnew.AddHomework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.AssignClassActivity;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.FullImage;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment {


    /**
     * LoadData gives the list its layout manager and adapter only after a load that returns at
     * least one item.
     */
    RecyclerView rv;
    Pref pref;
    ScetDialog scetDialog;
    /**
     * LoadData writes this list and SimpleAdapter reads it by position, so both must see the same
     * instance; it is cleared before each refill so that a reload does not duplicate rows.
     */
    ArrayList<Homework> mHomeworkList;
    ImageView myFab;

    public HomeworkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        View view = inflater.inflate(R.layout.home_work, container, false);
        // The list is created before LoadData runs, so the response callback and the adapter never
        // meet a null list.
        mHomeworkList = new ArrayList<>();
        getActivity().setTitle(getResources().getString(R.string.Homework));
        pref = new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // The LoadData callbacks close this loading dialog in every branch except a status_code
        // other than "1", "0" or "5".
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv = view.findViewById(R.id.list_view);
        myFab = view.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AssignClassActivity.class);
                intent.putExtra("FROM","HOMEWORK");
                // Request code 313 is what onActivityResult matches to decide whether to reload.
                startActivityForResult(intent,313);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0, e.g. 12) hides the button and scrolling up (dy < 0)
                // shows it again; the visibility checks set the state only when it actually
                // changes.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });

        // A key listener on a plain view only gets events while that view holds focus, so the root
        // is made focusable and given focus first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press of Back causes one replacement and not
                // two (one for down, one for up); returning true consumes the key so the
                // activity's own back handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;

                } else {
                    return false;
                }
            }
        });

        LoadData();
        return view;
    }

    /**
     * Asynchronous; the callbacks run later and may find the fragment detached. It is called once
     * from onCreateView and again after a successful assignment.
     */
    private void LoadData() {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_homework_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may have been replaced (e.g. by Back) before the answer
                        // came; then only its progress dialog is taken down.
                        if (!isAdded()) {
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("LOG", response.toString());
                        try {
                            // getString throws if either key is missing; the outer catch then
                            // closes the dialog and calls DismissScreen.
                            String mStatusCode = response.getString("status_code");
                            String mMessage = response.getString("message");
                            if (mStatusCode.equals("1")) {
                                // The adapter is told about the clear before parsing starts, so it
                                // never holds positions that point past the emptied list.
                                mHomeworkList.clear();
                                if (rv.getAdapter() != null) {
                                    rv.getAdapter().notifyDataSetChanged();
                                }
                                try {
                                    // A failure part-way keeps the items parsed so far: if item 3
                                    // has no "subject", items 0 to 2 are still shown.
                                    JSONArray mJsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < mJsonArray.length(); i++) {
                                        mHomeworkList.add(new Homework(mJsonArray.getJSONObject(i).getString("title"),
                                                mJsonArray.getJSONObject(i).getString("description"),
                                                mJsonArray.getJSONObject(i).getString("imagefile"),
                                                mJsonArray.getJSONObject(i).getString("homework_date"),
                                                mJsonArray.getJSONObject(i).getString("std"),
                                                mJsonArray.getJSONObject(i).getString("subject")
                                                ));
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                    // Each non-empty load sets a new layout manager and adapter.
                                    // An empty result shows the NORMAL_TYPE dialog instead, and
                                    // any earlier adapter stays attached to the now-empty list.
                                    if (mHomeworkList.size()>0){
                                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rv.setAdapter(new SimpleAdapter());
                                        scetDialog.DismissDialog();
                                    } else {
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No Old Homework Found");
                                    }

                            } else if (mStatusCode.equals("0")) {
                                Toast.makeText(getActivity(), mMessage, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                scetDialog.DismissScreen(getActivity());
                            } else if (mStatusCode.equals("5")) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(), mMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // This is the same detached-fragment guard as in onResponse, because
                        // getActivity() would be null here.
                        if (!isAdded()) {
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("ERROR", anError.toString());
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled assignment leaves the current list as it is; only RESULT_OK triggers a
        // refetch.
        if (requestCode == 313) {
            if (resultCode == Activity.RESULT_OK) {
                LoadData();
            }
        }
    }

    /**
     * Has no list of its own: it binds from the fragment's mHomeworkList, so that list must not
     * change without a notify call.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final Homework mData = mHomeworkList.get(position);

            // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
            // one-argument form. In both cases server text is parsed as HTML, so tags in a title
            // or description render as markup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // Numbering is 1-based: position 0 shows a bold "1".
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(mData.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + mData.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + mData.getSubject(), Html.FROM_HTML_MODE_COMPACT));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + mData.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(mData.getHomework_date(), Html.FROM_HTML_MODE_COMPACT));

            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(mData.getTitle()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + mData.getStd()));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + mData.getSubject()));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + mData.getDescription()));
                holder.homework_date.setText(Html.fromHtml(mData.getHomework_date()));

            }

            // The attachment icon shows only for a file name of at least 5 characters, e.g.
            // "a.pdf". Shorter values such as "" or "null" hide it.
            if (mData.getImagefile().length() >= 5 && !mData.getImagefile().equals("") && !mData.getImagefile().equals(" ") && !mData.getImagefile().equals("null")) {
                holder.imagefile.setVisibility(View.VISIBLE);
            } else {
                holder.imagefile.setVisibility(View.GONE);
            }
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The server returns a relative path, which is joined to the school base path
                    // here.
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + mData.getImagefile();
                    // The type is matched by substring, not by ending, and image types are checked
                    // first, so a name containing both ".jpg" and ".pdf" opens as an image.
                    // Anything matching neither goes to BookPlan.
                    if (url.contains(".jpg") || (url.contains(".png")) || (url.contains(".jpeg"))) {
                        Intent i = new Intent(getActivity(), FullImage.class);
                        i.putExtra("url", url);
                        getActivity().startActivity(i);
                    } else if (url.contains(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        // NO_HISTORY keeps the PDF viewer off the back stack once the user leaves
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent chooser = Intent.createChooser(intent, "Open File");
                        // When no installed app accepts the chooser, the exception is swallowed
                        // and the tap does nothing.
                        try {
                            getActivity().startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No app can open the PDF
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), BookPlan.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mHomeworkList.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so onBindViewHolder only sets
         * their text and visibility.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title, sr_no, description, homework_date, std, subject;
            ImageView imagefile;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                imagefile = itemView.findViewById(R.id.subject_attachment);
            }
        }
    }

}
