/*
 * Shows personal details of the student selected in AllStudentsListActivity, read once when the
 * view is built. Each TextView is looked up in the fragment_first layout and then filled from the
 * entry of AllStudentsListActivity.studentProfiles at selectedPosition. Nothing refreshes them
 * afterwards, so a new selection needs a new view.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrevel.teacherapp.teacherappnew.R;

public class PersonalFrag extends Fragment {
    TextView blood_group;
    TextView birthdate;
    TextView mobile;
    TextView email;
    TextView father_occupation;
    TextView mother_name;
    TextView permanent_address;
    TextView aadhar_number;
    TextView admission_year;
    TextView birth_place;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_first, container, false);
        blood_group = view.findViewById(R.id.blood_group);
        birthdate = view.findViewById(R.id.birthdate);
        mobile = view.findViewById(R.id.mobile);
        email = view.findViewById(R.id.email);
        father_occupation = view.findViewById(R.id.father_occupation);
        mother_name = view.findViewById(R.id.mother_name);
        permanent_address = view.findViewById(R.id.permanent_address);
        aadhar_number = view.findViewById(R.id.aadhar_number);
        admission_year = view.findViewById(R.id.admission_year);
        birth_place = view.findViewById(R.id.birth_place);


        // All fields are set in one try block, so if a lookup throws, for example when
        // selectedPosition is out of range, the error is printed and that field and every later
        // one keep their layout text.
        try{
            blood_group.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getBlood_group());
            birthdate.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getBirthdate());
            // Mobile and phone number share one view on two lines; a null getter result appears as
            // the word null, because string concatenation turns null into that text.
            mobile.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getMobile()+"\n"+
                    AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getPhone_no());
            // Primary and alternative email are joined the same way.
            email.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getEmail()+"\n"+
                    AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getAlternativeemail());
            father_occupation.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getFATHER_OCCUPATION());
            mother_name.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getMother_name());
            permanent_address.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getPermanent_address());
            aadhar_number.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getAADHAR_NUMBER());
            admission_year.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getAdmission_year());
            birth_place.setText(AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getPLACE_OF_BIRTH());

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }
}
