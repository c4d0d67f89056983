/*
 * Shows one student's profile: a header with name, class and division, roll number, GR number,
 * gender and photo, above a nine-tab pager that has one fragment per section. The student comes
 * from the static AllStudentsListActivity.studentProfiles list at selectedPosition.
 * onSaveInstanceState stores that same student so that onCreate can rebuild a one-element list
 * when the static list is gone. Tabs and pager are wired both ways, and TabAdapter maps each
 * position to its fragment and takes its page count from the tab count.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentsProfileActivity extends AppCompatActivity{

    TabLayout tabLayout;
    ViewPager viewpager;
    TextView fullname;
    TextView roll_number;
    TextView stu_class;
    TextView gr_no;
    TextView gender;
    Pref pref;
    CircleImageView circleImageView;
    private ImageView imageViewPhoto;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_profile);
        imageViewPhoto=findViewById(R.id.photo);
        pref=new Pref(this);
        circleImageView=findViewById(R.id.photo);
        roll_number=findViewById(R.id.roll_number);
        fullname=findViewById(R.id.fullname);
        stu_class=findViewById(R.id.stu_class);
        gr_no=findViewById(R.id.gr_no);
        gender=findViewById(R.id.gender);
        getSupportActionBar().setTitle("Students Profile");

        // Reads the static list and index in AllStudentsListActivity. Both are set before this
        // activity starts; after the system has killed the app, the student saved in
        // onSaveInstanceState stands in for them.
        if (AllStudentsListActivity.studentProfiles == null && savedInstanceState != null) {
            AllStudentsListActivity.studentProfiles = new ArrayList<>();
            AllStudentsListActivity.studentProfiles.add((StudentProfile) savedInstanceState.getSerializable("student"));
            AllStudentsListActivity.selectedPosition = 0;
        }
        // Every header value comes from a checked getter, so a missing value shows "-"; for
        // example, an unset name shows "-".
        fullname.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_name());

        // The compact-mode fromHtml exists from API 24 on; older versions use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Builds the class line with bold labels: std "5" and division "A" show as Class : 5
            // Div : A.
            stu_class.setText(Html.fromHtml("<b>Class : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStd()+"<b> Div : </b>"+
                    AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_name(),Html.FROM_HTML_MODE_COMPACT));
            roll_number.setText(Html.fromHtml("<b>Roll No : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_roll_no(),Html.FROM_HTML_MODE_COMPACT));
            gr_no.setText(Html.fromHtml("<b>GR No : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getGR_NO(),Html.FROM_HTML_MODE_COMPACT));
            gender.setText(Html.fromHtml("<b>Gender : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getGender(),Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            stu_class.setText(Html.fromHtml("<b>STD : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStd()+"<b> Div : </b>"+
                    AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_name()));
            roll_number.setText(Html.fromHtml("<b>Roll No : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_roll_no()));
            gr_no.setText(Html.fromHtml("<b>GR No : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getGR_NO()));
            gender.setText(Html.fromHtml("<b>Gender : </b>"+ AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getGender()));
        }




            try {
                // The image URL is the school base path from Pref, then "/Products/cms/", then the
                // student's photo path. The progress animation shows while the image loads, and
                // the error drawable shows if the load fails.
                Glide.with(this)
                        .load(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/"+AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_photo())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error))
                        .into(circleImageView);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        tabLayout=findViewById(R.id.tabLayout);
        viewpager=findViewById(R.id.viewpager);

        // The order in which tabs are added fixes the page order: each tab's index here must equal
        // its case in TabAdapter.getItem.
        tabLayout.addTab(tabLayout.newTab().setText("Personal"));
        tabLayout.addTab(tabLayout.newTab().setText("Attendance"));
        tabLayout.addTab(tabLayout.newTab().setText("Fees"));
        tabLayout.addTab(tabLayout.newTab().setText("Homework"));
        tabLayout.addTab(tabLayout.newTab().setText("Assignment"));
        tabLayout.addTab(tabLayout.newTab().setText("Result"));
        tabLayout.addTab(tabLayout.newTab().setText("Discipline"));
        tabLayout.addTab(tabLayout.newTab().setText("Leave"));
        tabLayout.addTab(tabLayout.newTab().setText("Parent Communication"));
        // GRAVITY_FILL spreads the tabs across the full width of the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        TabAdapter tabAdapter=new TabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(tabAdapter);
        // Swiping the pager moves the selected-tab indicator to the matching tab.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tapping a tab moves the pager to the same index, which completes the two-way
                // sync.
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {  }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the student on screen, not the whole list; after recreation the rebuilt list
        // holds this one entry at index 0.
        outState.putSerializable("student", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition));
    }



    /**
     * FragmentStatePagerAdapter may destroy pages that are away from the current one and later
     * create them again through getItem, so each call returns a new fragment instance.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0 to 8 match the nine tabs in the order they were added; adding a tab
            // needs a matching case here, because getCount follows the tab count.
            switch (position){
                case 0:
                    return new PersonalFrag();
                case 1:
                    return new AttendanceFrag();
                case 2:
                    return new FeesFrag();
                case 3:
                    return new HomeworkFrag();
                case 4:
                    return new AssignmentFrag();
                case 5:
                    return new ResultFrag();
                case 6:
                    return new DisciplineFrag();
                case 7:
                    return new LeaveFrag();
                case 8:
                    return new ParentComFrag();
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Nine at present, one for each tab added in onCreate.
            return tabLayout.getTabCount();
        }
    }

}
