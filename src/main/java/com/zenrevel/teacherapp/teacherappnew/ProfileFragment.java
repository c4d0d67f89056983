/*
 * Builds its views in code: a vertical LinearLayout inside a ScrollView, with one TextView per
 * entry of FIELDS. Each line joins a bold "Label : " with the value that Pref.getTData returns for
 * the paired key. The values are read once, each time the view is created.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;

/**
 * The teacher's own details as stored at login, one "Label : value" line each.
 */
public class ProfileFragment extends Fragment {

    /**
     * Each pair is a display label and then the Pref key; the order of this array is the order on
     * screen.
     */
    private static final String[][] FIELDS = {
            {"Name", "FULL_NAME"},
            {"User Name", "USER_NAME"},
            {"Email", "EMAIL"},
            {"Mobile Number", "MOBILE_NUMBER"},
            {"Alternative Mobile Number", "ALTERNATIVE_MOBILE_NUMBER"},
            {"Gender", "GENDER"},
            {"Birth Date", "BIRTHDATE"},
            {"Designation", "DESIGNATION"},
            {"Academic Qualification", "ACADEMIC_QUALIFICATION"},
            {"Professional Qualification", "PROFESSIONAL_QUALIFICATION"},
            {"Address", "ADDRESS"},
            {"City", "CITY_NAME"},
            {"Zip Code", "ZIPCODE"},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity title is set again each time this fragment's view is created.
        getActivity().setTitle("Profile");
        Pref pref = new Pref(getActivity());

        // 16 dp in pixels, for example 32 px at density 2; each row gets half of it above and
        // below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout lines = new LinearLayout(getActivity());
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setPadding(padding, padding, padding, padding);

        for (String[] field : FIELDS) {
            SpannableStringBuilder line = new SpannableStringBuilder(field[0] + " : ");
            // The bold span is set before the value is appended and is exclusive at both ends, so
            // it covers only the label and " : ", not the appended value.
            line.setSpan(new StyleSpan(Typeface.BOLD), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            line.append(pref.getTData(field[1]));
            TextView text = new TextView(getActivity());
            text.setText(line);
            text.setPadding(0, padding / 2, 0, padding / 2);
            lines.addView(text);
        }

        // A ScrollView holds a single child, which is why all rows go into one LinearLayout; long
        // values can then be scrolled.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(lines);
        return scroll;
    }
}
