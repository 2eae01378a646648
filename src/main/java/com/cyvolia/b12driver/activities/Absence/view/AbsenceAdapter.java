/*
 * Shows the students of a trip in a RecyclerView, each row holding a name, an address and an
 * attendance checkbox. Tapping a row or its checkbox flips that student's attended flag in the
 * list, rebinds the row and passes the student to the click handler. addStudents fills the list
 * and clear empties it. hasCheckedStudents and setAllStudentsChecked read and write the same
 * flags. getStudents hands out the list object itself, so the caller sees every toggle made here.
 */
package com.cyvolia.b12driver.activities.Absence.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;

import java.util.ArrayList;
import java.util.List;

public class AbsenceAdapter extends RecyclerView.Adapter<AbsenceAdapter.StudentsAdapterViewHolder> {

    private Context context;
    /**
     * Row positions index this list directly, so its order is the display order; it starts empty
     * rather than null.
     */
    private List<StudentObject> students = new ArrayList<>();

    /**
     * Told about every attendance toggle, after the student's flag has already been flipped.
     */
    private final StudentsAdapterOnClickHandler mClickHandler;

    /**
     * The interface that receives onClick messages.
     */
    public interface StudentsAdapterOnClickHandler {
        void onClick(StudentObject student);
    }


    public AbsenceAdapter(Context context, StudentsAdapterOnClickHandler clickHandler) {
        this.context = context;
        mClickHandler = clickHandler;
    }

    @Override
    public StudentsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.before_trip_absence_item, parent, false);
        return new StudentsAdapterViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(StudentsAdapterViewHolder holder, int position) {
        // A student without an address gets an empty address text, so a recycled row does not
        // keep the address of the student it last held.
        StudentObject student = students.get(position);
        holder.studentNameText.setText(student.getFullName());

        StudentAddressObject addressObject = student.getStudentAddress();
        if (addressObject != null) {
            holder.studentAddressText.setText(addressObject.getAddressName());
        } else {
            holder.studentAddressText.setText("");
        }

        // The checked state is set on every bind, so a recycled checkbox never shows the state of
        // the student it held before.
        holder.onboardButton.setChecked(student.isAttended());
    }

    @Override
    public int getItemCount() {
        if (students == null) return 0;
        return students.size();
    }

    /**
     * Cache of the children views for a student list item.
     */
    public class StudentsAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView studentNameText;
        private final TextView studentAddressText;
        private final CheckBox onboardButton;


        public StudentsAdapterViewHolder(View view) {
            super(view);
            studentNameText = view.findViewById(R.id.studentNameText);
            studentAddressText = view.findViewById(R.id.studentAddressText);
            onboardButton = view.findViewById(R.id.onboardButton);

            // The checkbox and the whole row share one listener, so tapping either one toggles
            // attendance the same way.
            onboardButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * This gets called by the child views during a click.
         *
         * @param v The View that was clicked
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed since the last
            // layout; returning here avoids calling students.get(-1).
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            StudentObject student = students.get(adapterPosition);
            // The new state comes from the model flag, not the checkbox. A checkbox tap first
            // flips the box itself, then this flips the flag to match, and the rebind from
            // notifyItemChanged keeps the two equal.
            student.setAttended(!student.isAttended());
            notifyItemChanged(adapterPosition);
            mClickHandler.onClick(student);
        }
    }

    public void clear() {
        students.clear();
        notifyDataSetChanged();
    }

    public void addStudents(List<StudentObject> assignments) {
        // Appends to what is already there, so callers replace the list by calling clear first;
        // otherwise students are shown twice.
        this.students.addAll(assignments);
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one student is marked attended; an empty list gives false.
     */
    public boolean hasCheckedStudents() {
        for (StudentObject student : students) {
            if (student.isAttended()) return true;
        }
        return false;
    }

    /**
     * Marks every student and redraws all rows, but the click handler is not called for these
     * changes.
     */
    public void setAllStudentsChecked() {
        for (StudentObject student : students) {
            student.setAttended(true);
        }
        notifyDataSetChanged();
    }

    public List<StudentObject> getStudents() {
        return students;
    }
}
