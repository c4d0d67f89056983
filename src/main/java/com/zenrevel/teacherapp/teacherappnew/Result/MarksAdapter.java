/*
 * Shows one row per student with enrollment number, name, out-of value and a marks field, and
 * writes typed marks back into the list it was given. The list is held by reference, so the caller
 * and getMarkList see the same entries. Each text change replaces the entry at that row's position
 * with a copy that carries the new text.
 */
package com.zenrevel.teacherapp.teacherappnew.Result;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.teacherapp.teacherappnew.R;

import java.util.ArrayList;

public class MarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * This is the caller's own instance, not a copy, so clearing or refilling it elsewhere changes
     * what is shown once the adapter is notified.
     */
    private ArrayList<StudentMarks> stList;

    public MarksAdapter(Context mContext, ArrayList<StudentMarks> stList) {
        this.mContext = mContext;
        this.stList = stList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list, including marks typed so far, which the save button turns into JSON.
     */
    public ArrayList<StudentMarks> getMarkList() {
        return stList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHold(mInflater.inflate(R.layout.marks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        StudentMarks mSM = stList.get(position);
        // Holders are kept out of reuse, so the watcher added below stays tied to one position.
        // Otherwise watchers would pile up on a view that is later bound to another student.
        holder.setIsRecyclable(false);
        try {
            ((ViewHold) holder).roll_no.setText(mSM.getEnrollment_no());
            ((ViewHold) holder).stu_name.setText(mSM.getStudent_name());
            ((ViewHold) holder).outof.setText("/" + mSM.getOut_of());

            ((ViewHold) holder).mEditText.setTag(position);

            // Same display rules as the activity's row binding: null or "null" becomes empty, any
            // case of "ab" becomes "AB", and only rows with no marks yet stay enabled.
            if (mSM.getMarks() != null && !mSM.getMarks().equalsIgnoreCase("null")) {
                if (mSM.getMarks().equalsIgnoreCase("AB")) {
                    ((ViewHold) holder).mEditText.setText("AB");
                } else {
                    ((ViewHold) holder).mEditText.setText(mSM.getMarks());
                }
            } else {
                ((ViewHold) holder).mEditText.setText("");
            }
            // Only rows without marks yet stay editable
            if (((ViewHold) holder).mEditText.getText().toString().equals("") || ((ViewHold) holder).mEditText.getText().toString().equals(" ") || ((ViewHold) holder).mEditText.getText().toString().equals("  ") || ((ViewHold) holder).mEditText.getText().toString().equals("   ")) {
                ((ViewHold) holder).mEditText.setEnabled(true);
                ((ViewHold) holder).mEditText.setCursorVisible(true);
            } else {
                ((ViewHold) holder).mEditText.setEnabled(false);
                ((ViewHold) holder).mEditText.setCursorVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewHold) holder).mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is added after the text is set, so the setText above does not
                // trigger it. Each change copies the bound row's fields and stores the new text at
                // the same position. Typing "4" and then "5" leaves marks "45" in the list.
                StudentMarks data = new StudentMarks();
                data.setMarks(s.toString());
                data.setStudent_name(mSM.getStudent_name());
                data.setStudent_id(mSM.getStudent_id());
                data.setOut_of(mSM.getOut_of());
                data.setEnrollment_no(mSM.getEnrollment_no());
                stList.set(position, data);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return stList.size();
    }

    /**
     * mEditText is the marks field and the only view the adapter listens to.
     */
    public class ViewHold extends RecyclerView.ViewHolder {
        public EditText mEditText;
        TextView roll_no, stu_name, outof;


        public ViewHold(View itemView) {
            super(itemView);
            mEditText = itemView.findViewById(R.id.marks);
            roll_no = itemView.findViewById(R.id.roll_no);
            stu_name = itemView.findViewById(R.id.stu_name);
            outof = itemView.findViewById(R.id.outof);
        }


    }
}
