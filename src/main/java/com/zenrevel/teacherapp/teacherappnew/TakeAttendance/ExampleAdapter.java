/*
 * Binds a list of Student records to attendance rows in a RecyclerView. Each row shows the roll
 * number, the name on a checkbox, a photo loaded through Glide, and a card colour taken from the
 * attendance value. The adapter keeps the caller's list itself, so selection changes from the
 * checkbox, the photo tap, SelectAll and UnSelectAll are all written into those same Student
 * objects. getStudentist hands that list back so the selected state can be read.
 */
package com.zenrevel.teacherapp.teacherappnew.TakeAttendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.teacherapp.teacherappnew.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> {
    /**
     * The caller's list, stored by reference; every read and every selection write in this adapter
     * goes through it.
     */
    private List<Student> stList;
    Context context;
    public ExampleAdapter(Context context, List<Student> stList) {

        this.stList = stList;
        this.context=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, null);
            ViewHolder viewHolder = new ViewHolder(v);
            return  viewHolder;


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int listPosition) {

            // getAttendance must not be null here, since equals is called on it. "PRESENT" gives
            // the success colour, "ABSENT" the error colour, and any other value white.
            final String attendance=stList.get(listPosition).getAttendance();

            if(attendance.equals("PRESENT"))
                holder.cv_item.setCardBackgroundColor(context.getResources().getColor(R.color.success_stroke_color));
                else if(attendance.equals("ABSENT"))
                holder.cv_item.setCardBackgroundColor(context.getResources().getColor(R.color.error_stroke_color));
                else
                holder.cv_item.setCardBackgroundColor(context.getResources().getColor(R.color.white));

            holder.roll_no.setText(stList.get(listPosition).getStudent_roll_no());
            holder.chkSelected.setText(stList.get(listPosition).getStudent_name());
            // The tag carries the bound Student, so the click listener can find the record from
            // the clicked view alone.
            holder.chkSelected.setTag(stList.get(listPosition));
            // Checked state is restored from the model on every bind, so a recycled row shows its
            // own student's selection and not that of the row it last held.
            holder.chkSelected.setChecked(stList.get(listPosition).isSelected());

            Glide.with(context)
                    .load(stList.get(listPosition).getStudent_photo())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.error))
                    .into(holder.profile_image);


        holder.chkSelected.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                    CheckBox cb = (CheckBox) v ;
                    Student student = (Student) cb.getTag();
                    // At bind time the tag and the list entry at listPosition were the same
                    // object, so both writes set one flag to the checkbox's new state.
                    student.setSelected( cb.isChecked() );
                    stList.get(listPosition).setSelected( cb.isChecked() );
            }
        });

        holder.profile_image.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the photo flips the checkbox and writes the new state to the student at
                // listPosition. setChecked does not fire the click listener, so the model has to
                // be updated here directly.
                if(holder.chkSelected.isChecked())
                {
                    holder.chkSelected.setChecked(false);
                    Student student = new Student();
                    student.setSelected( false);
                    stList.get(listPosition).setSelected(false);
                }else
                {
                    holder.chkSelected.setChecked(true);
                    Student student = new Student();
                    student.setSelected( true);
                    stList.get(listPosition).setSelected(true);

                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return stList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CheckBox chkSelected;
        public Student singlestudent;
        public TextView roll_no;
        CardView cv_item;
        public CircleImageView profile_image;

        public ViewHolder(View itemLayoutView) {

                super(itemLayoutView);
                roll_no=itemLayoutView.findViewById(R.id.roll_no);
                profile_image=itemLayoutView.findViewById(R.id.profile_image);
                cv_item=itemLayoutView.findViewById(R.id.cv_item);
                chkSelected = itemLayoutView.findViewById(R.id.chkSelected);
        }

    }
    public List<Student> getStudentist(){
        return stList;
    }

    /**
     * Marks every student selected in the model only. A row shows the change when onBindViewHolder
     * next runs for it, because that method reads isSelected.
     */
    public void SelectAll()
    {
        for(int i=0;i<stList.size();i++)
        {
            Student student = new Student();
            student.setSelected(true);
            stList.get(i).setSelected(true);
        }
    }
    /**
     * Clears every student's selection in the model; rows follow the same rebinding rule as
     * SelectAll.
     */
    public void UnSelectAll()
    {
        for(int i=0;i<stList.size();i++)
        {
            Student student = new Student();
            student.setSelected(false);
            stList.get(i).setSelected(false);
        }
    }
}
