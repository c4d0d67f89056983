/*
 * Shows one student's exam results as an expandable list, one group per exam, loaded from the
 * school server when the fragment's view is created. LoadData posts the teacher, student, section,
 * standard and year, then parses the "CCE" array into three shared structures: a header list of
 * exam names, a parallel list of PDF links, and a map from exam name to result rows. The inner
 * ExpandableListAdapter reads those fields directly, so it is only built and attached after
 * parsing finishes. Tapping an exam either toggles its rows or, when that exam has a PDF link,
 * opens the PDF instead.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ResultClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFrag extends Fragment {

    /**
     * Reads the saved server path, teacher id and current year used to build the request.
     */
    Pref pref;
    WebView result_web;
    ExpandableListView expListView;
    /**
     * Created anew on every successful response and attached to expListView, which replaces any
     * earlier adapter.
     */
    ExpandableListAdapter listAdapter;
    /**
     * Keyed by exam name; each value holds every row whose exam_name matches that key, ignoring
     * case.
     */
    HashMap<String, List<ResultClass>> listDataChild;
    /**
     * Index-parallel: position i in listDataHeader_pdf is the PDF link of the exam titled at
     * position i in listDataHeader, so a group position can index both.
     */
    List<String> listDataHeader,listDataHeader_pdf;
    /**
     * Flat list of rows for all exams, in parse order, before they are split into groups by exam
     * name.
     */
    List<ResultClass> list_temp_pro = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.result_frag,container,false);
        // The header, pdf and child collections are created here, before LoadData and before any
        // adapter can read them.
        pref=new Pref(getActivity());
        listDataHeader = new ArrayList<>();
        listDataHeader_pdf = new ArrayList<>();
        listDataChild = new HashMap<String, List<ResultClass>>();
        expListView = v.findViewById(R.id.lvExp);
        expListView.setDividerHeight(2);

        // The listener returns true, which consumes the click, so the list does not expand the
        // group itself and all expanding and collapsing is done by hand here.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Remembers the last group toggled, so that opening one exam closes the one opened
            // before it; starts at -1 because no group has been touched yet.
            int previousGroup = -1;
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long l) {
                // An empty link means the exam has no PDF, so the tap only toggles its rows.
                if (listDataHeader_pdf.get(groupPosition).equals("")) {
                    if (expListView.isGroupExpanded(groupPosition)) {
                        expListView.collapseGroup(groupPosition);
                    } else {
                        expListView.expandGroup(groupPosition);
                    }
                    // For example, tapping group 2 and then group 4 expands 4, collapses 2 and
                    // stores 4; tapping 4 again only collapses it, since it equals previousGroup.
                    if (groupPosition != previousGroup) {
                        expListView.collapseGroup(previousGroup);
                        previousGroup = groupPosition;
                    }
                } else if (listDataHeader_pdf.get(groupPosition).length() > 0) {
                    // The link is handed to other apps as a PDF; NO_HISTORY keeps the viewer out
                    // of the back stack once the user leaves it.
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(listDataHeader_pdf.get(groupPosition)), "application/pdf");
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    // Wrapping the intent in a chooser lets the user pick among installed PDF
                    // viewers each time.
                    Intent intent = Intent.createChooser(pdfIntent, "Open File");
                    try {

                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No PDF app installed: open the link in the in-app viewer
                        Intent in=new Intent(getActivity(), BookPlan.class);
                        // BookPlan receives the raw link under the "url" extra.
                        in.putExtra("url",listDataHeader_pdf.get(groupPosition));
                        startActivity(in);
                    }
                } else {
                    if (expListView.isGroupExpanded(groupPosition)) {
                        expListView.collapseGroup(groupPosition);
                    } else {
                        expListView.expandGroup(groupPosition);
                    }
                    if (groupPosition != previousGroup) {
                        expListView.collapseGroup(previousGroup);
                        previousGroup = groupPosition;
                    }
                }

                return true;

            }
        });
        // LoadData reads the selected student from static lists in AllStudentsListActivity, so
        // building the request can throw if that selection is not set; such an error is only
        // printed, and the list stays empty.
        try
        {
            LoadData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }
    /**
     * The request runs asynchronously, so the list stays empty until onResponse has parsed the
     * reply and attached a new adapter.
     */
    private void LoadData()
    {

        // The endpoint is the saved school base path with a fixed script path appended.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_student_result.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addBodyParameter("current_year",pref.getTData("CURRENT_YEAR"))
                .addHeaders("auth","YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("LOG",response.toString());
                String status=null,message=null;
                try {
                    // getString throws when status_code or message is absent, which lands in the
                    // catch below and leaves the lists untouched.
                    status=response.getString("status_code");
                    message=response.getString("message");
                    // Only status "1" goes on to parse. Status "5" also shows the server's message
                    // as a toast, and any other status returns without showing anything.
                    if (status.equals("1")) {

                        // All four collections are cleared before parsing, so a repeated load
                        // replaces the earlier data instead of adding to it.
                        listDataHeader.clear();
                        listDataChild.clear();
                        listDataHeader_pdf.clear();
                        list_temp_pro.clear();
                    } else {
                        if (status.equals("5")) {
                            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                try {
                    // A missing "CCE" array skips the whole parse, and no adapter is set.
                    JSONArray examArray=response.getJSONArray("CCE");
                    for (int i=0;i< examArray.length();i++)
                    {
                        try
                        {
                            // exam_name and pdf_link are added in the same pass so that index i in
                            // the header list and in the pdf list refer to the same exam; a missing
                            // one is added as "".
                            listDataHeader.add(examArray.getJSONObject(i).optString("exam_name"));

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            listDataHeader_pdf.add(examArray.getJSONObject(i).optString("pdf_link"));

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // A missing subject, total or grade array throws into the catch below and
                        // leaves only this exam without rows.
                        try
                        {
                            // For each exam, rows come from three arrays: per-subject marks, the
                            // overall total, and the grade.
                            JSONArray subect_rray=examArray.getJSONObject(i).getJSONArray("subject");
                            JSONArray total_rray=examArray.getJSONObject(i).getJSONArray("total");
                            JSONArray grade_rray=examArray.getJSONObject(i).getJSONArray("grade");
                            // The three nested loops add one subject row for each (subject, total,
                            // grade) combination. With 3 subjects, 1 total and 1 grade, the exam
                            // gets 1 header row, 3 subject rows, then a TOTAL row and a GRADE row,
                            // 6 in all. With 2 total entries, each subject row is added twice.
                            for(int f=0;f<subect_rray.length();f++)
                            {
                                for (int g=0;g<total_rray.length();g++)
                                {
                                    for (int h=0;h<grade_rray.length();h++)
                                    {
                                        // Header row before the first subject
                                        if(f==0)
                                        {
                                            // The styling rows put HTML into the subject, total
                                            // and obtained fields, with the integer that getColor
                                            // returns written into the font color attribute. They
                                            // pass "bold" as the last argument where subject rows
                                            // pass the exam's pdf_link.
                                            list_temp_pro.add(new ResultClass(examArray.getJSONObject(i).getString("exam_name"),"<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>SUBJECT</b></font>","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>TOTAL</b></font>","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>OBTAINED</b></font>","","","","","bold"));

                                        }
                                        // Every row carries its exam_name, which is the only thing
                                        // that later assigns it to a group; getString throws here
                                        // if a subject entry lacks a field, which ends this exam's
                                        // rows early.
                                        list_temp_pro.add(new ResultClass(examArray.getJSONObject(i).getString("exam_name"),subect_rray.getJSONObject(f).getString("subject"),subect_rray.getJSONObject(f).getString("total_marks"),subect_rray.getJSONObject(f).getString("obtained_marks"),
                                                total_rray.getJSONObject(g).getString("total_marks"),total_rray.getJSONObject(g).getString("obtained_marks"),
                                                grade_rray.getJSONObject(h).getString("total_marks"),grade_rray.getJSONObject(h).getString("obtained_marks"),examArray.getJSONObject(i).optString("pdf_link")));
                                        Log.e("value1","msg"+g+"\n"+(g+1));
                                        Log.e("value2","msg"+total_rray.length());

                                        // Total and grade rows after the last subject
                                        if(f+1==subect_rray.length())
                                        {
                                            Log.e("entry","msg");
                                            list_temp_pro.add(new ResultClass(examArray.getJSONObject(i).getString("exam_name"),"<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>TOTAL</b></font>","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>"+total_rray.getJSONObject(g).getString("total_marks")+"</b></font>","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>"+total_rray.getJSONObject(g).getString("obtained_marks")+"</b></font>","","","","","bold"));
                                            // The GRADE label goes in the total column and the
                                            // grade's obtained_marks in the obtained column,
                                            // leaving the subject column blank.
                                            list_temp_pro.add(new ResultClass(examArray.getJSONObject(i).getString("exam_name"),"","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>GRADE</b></font>","<font color='"+ getResources().getColor(R.color.colorPrimaryDark)+"'><b>"+grade_rray.getJSONObject(h).getString("obtained_marks")+"</b></font>","","","","","bold"));
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Groups rows by comparing each row's exam name with each header, ignoring
                    // case. Two exams whose names differ only by case therefore both show the rows
                    // of both, and the map keeps only the last list put for a key. Every header
                    // gets an entry, even an empty one, which getChild and getChildrenCount rely
                    // on.
                    for (String m:listDataHeader) {
                        List<ResultClass> temp=new ArrayList<>();

                        for(ResultClass cur_file:list_temp_pro)
                        {
                            if(cur_file.exam_name.equalsIgnoreCase(m))
                            {
                                temp.add(cur_file);
                            }
                        }
                        listDataChild.put(m,temp);
                    }
                    // The adapter is built only now, after every header has a map entry, because
                    // it indexes the fragment's lists directly.
                    listAdapter = new ExpandableListAdapter(getActivity());

                    // setting list adapter
                    expListView.setAdapter(listAdapter);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network or parse failure is only logged, so the list keeps whatever it showed
                // before.
                Log.e("ERROR",anError.toString());
            }
        });
    }
    /**
     * Backed directly by listDataHeader and listDataChild rather than by copies, so it shows
     * whatever those fields hold when the list asks for views.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        Context context;

        public ExpandableListAdapter(Context c) {
            context = c;
        }

        @Override
        public ResultClass getChild(int groupPosition, int childPosition) {

            // Looks up the exam name at groupPosition and then takes the row at childPosition in
            // that exam's list.
            return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A recycled convertView is reused as is; only the three text fields are set again
                // below, so every value shown must be reassigned on each call.
                convertView = infalInflater.inflate(R.layout.single_custom_item, null);
            }

            TextView txtListChild = convertView
                    .findViewById(R.id.lblListItem);
            TextView txtOblist = convertView
                    .findViewById(R.id.obtained_marks);
            TextView txtToList = convertView
                    .findViewById(R.id.total_marks);
            LinearLayout txtmarks = convertView
                    .findViewById(R.id.marks_layout);

            // Html.fromHtml renders the font and bold tags of the styling rows; the empty-string
            // prefix turns a null field into the text "null" instead of failing.
            txtListChild.setText(Html.fromHtml(""+getChild(groupPosition,childPosition).subject));
            txtOblist.setText(Html.fromHtml(""+getChild(groupPosition,childPosition).obtained_marks));
            txtToList.setText(Html.fromHtml(""+getChild(groupPosition,childPosition).total_marks));
            result_web = convertView
                    .findViewById(R.id.result_web);


            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Relies on every header having a map entry, which the grouping loop in onResponse
            // guarantees.
            return listDataChild.get(listDataHeader.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }
        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.group_item_order, null);
            }

            final ImageView imageView=convertView.findViewById(R.id.state_p);
            // Tints the plus and minus icons with colorPrimaryDark, the same color used for the
            // styling rows.
            imageView.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark));

            // isExpanded comes from the list's own state, which the click listener changes by
            // hand, so the icon follows those manual toggles.
            if(isExpanded)
            {
                imageView.setImageResource(R.drawable.minus);
            }
            else
            {
                imageView.setImageResource(R.drawable.plus);
            }

            TextView lblListHeader = convertView
                    .findViewById(R.id.lblListHeader);
            // Titles are shown in upper case, while the map keeps the names as the server sent
            // them.
            lblListHeader.setText(headerTitle.toUpperCase());

            return convertView;
        }

        @Override
        public boolean hasStableIds() {

            // Ids are plain positions, which change when the data is reloaded, so they are
            // reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }
    }
}
