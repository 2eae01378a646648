/*
 * Shows the trip's students as RecyclerView rows and turns taps on a row into calls on a
 * StudentsAdapterOnClickHandler. The adapter owns the students list, and the view holders read and
 * reorder that same list by adapter position, so each change to its structure is paired with a
 * notifyItem call. Tapping a row or its onboard button flips the student's onboarding state and
 * moves the row to the top (not onboarded) or to the bottom (onboarded). isConnected, set through
 * setConnected, gates the location taps and the onboard taps. isMorning only changes labels and
 * colours, and only when a row is next bound.
 */
package com.cyvolia.b12driver.activities.Trip.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;

import java.util.ArrayList;
import java.util.List;

public class AbsenceAdapter extends RecyclerView.Adapter<AbsenceAdapter.StudentsAdapterViewHolder>{

    /**
     * The interface that receives onClick messages.
     */
    public interface StudentsAdapterOnClickHandler {
        /**
         * Receives the tapped student before the adapter flips its onboarding state.
         */
        void onClick(StudentObject studentObject);
        /**
         * Fired by the call-parent area whether or not the device is connected.
         */
        void onCallParent(StudentObject studentObject);
        /**
         * Fired by both the set-location button and the show-address area, and only while
         * connected.
         */
        void onShowLocation(StudentObject studentObject);
    }

    /**
     * Finds each row's views once and attaches listeners that look up the student by its current
     * adapter position at click time, so the listeners stay correct after rows move.
     */
    public class StudentsAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView studentNameText;
        private final TextView studentAddressText;
        private final Button onboardButton;
        private final LinearLayout callParentLayout;
        private final Button setLocationButton;
        private final LinearLayout showAddressLayout;


        public StudentsAdapterViewHolder(View view) {
            super(view);

            studentNameText = view.findViewById(R.id.studentNameText);
            studentAddressText = view.findViewById(R.id.studentAddressText);
            onboardButton = view.findViewById(R.id.onboardButton);
            callParentLayout = view.findViewById(R.id.callParentLayout);
            setLocationButton = view.findViewById(R.id.setLocationButton);
            showAddressLayout = view.findViewById(R.id.showAddressLayout);

            onboardButton.setOnClickListener(this);
            view.setOnClickListener(this);

            callParentLayout.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                // before layout, so such taps are dropped instead of indexing the list with -1.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    StudentObject studentObject = students.get(adapterPosition);
                    mClickHandler.onCallParent(studentObject);
                }
            });

            setLocationButton.setOnClickListener(v -> {
                // Taps made while offline are ignored without feedback here; the activity shows
                // its offline banner instead.
                if (isConnected) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0) {
                        StudentObject studentObject = students.get(adapterPosition);
                        mClickHandler.onShowLocation(studentObject);
                    }

                }
            });

            // Takes the same path as the set-location button; onBindViewHolder shows only one of
            // the two on each row, depending on hasLocation.
            showAddressLayout.setOnClickListener(v -> {
                if (isConnected) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0) {
                        StudentObject studentObject = students.get(adapterPosition);
                        mClickHandler.onShowLocation(studentObject);
                    }
                }
            });

        }

        /**
         * This gets called by the child views during a click.
         *
         * @param v The View that was clicked
         */
        @Override
        public void onClick(View v) {
            // Both the whole row and the onboard button land here, so tapping anywhere on a row
            // toggles it; students without a location are skipped.
            if (isConnected) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    StudentObject studentObject = students.get(adapterPosition);
                    if (studentObject.hasLocation()) {
                        // Worked case: with 5 rows, the not-onboarded student at position 1 is
                        // removed, the handler receives it, then it becomes onboarded and is
                        // appended at index 4. Toggling it back moves it to index 0 instead, which
                        // matches the not-onboarded-first order built by
                        // TripActivity.showStudents.
                        students.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);

                        // send student object to activity
                        mClickHandler.onClick(studentObject);

                        // The flip happens after the handler returns, so the handler sees the
                        // state from before the tap.
                        studentObject.setOnboardingState(!studentObject.isOnboardingState());

                        if (!studentObject.isOnboardingState()) {
                            students.add(0, studentObject);
                            notifyItemInserted(0);
                        } else {
                            students.add(studentObject);
                            notifyItemInserted(students.size() - 1);
                        }
                    }
                }

            }

        }
    }

    /**
     * Used only to resolve button colours in onBindViewHolder.
     */
    private Context context;
    /**
     * Shared with the view holders and returned as-is by getStudents; changes made through that
     * reference are not followed by notify calls.
     */
    private List<StudentObject> students = new ArrayList<>();
    private final StudentsAdapterOnClickHandler mClickHandler;
    private boolean isMorning;
    /**
     * Starts true so that taps work before the first connectivity check reaches setConnected.
     */
    private boolean isConnected = true;


    public AbsenceAdapter(Context context, StudentsAdapterOnClickHandler clickHandler) {
        this.context = context;
        this.mClickHandler = clickHandler;
    }

    /**
     * Replaces the first row whose student id equals the given one and rebinds only that row; if
     * no id matches, nothing changes.
     */
    public void updateItem(StudentObject studentObject) {
        for(int i = 0; i < students.size(); i++) {
            if (studentObject.getStudentId().equals(students.get(i).getStudentId())) {
                students.set(i, studentObject);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public StudentsAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.after_trip_absence_item, viewGroup, false);
        return new StudentsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentsAdapterViewHolder holder, int position) {
        StudentObject studentObject = students.get(position);
        holder.studentNameText.setText(studentObject.getFullName());
        StudentAddressObject addressObject = studentObject.getStudentAddress();
        // A student without an address object gets an empty address line.
        holder.studentAddressText.setText(addressObject != null ? addressObject.getAddressName() : "");

        // INVISIBLE rather than GONE keeps the space of the hidden views, so every row keeps the
        // same layout.
        if (!studentObject.hasLocation()) {
            holder.setLocationButton.setVisibility(View.VISIBLE);

            holder.onboardButton.setVisibility(View.INVISIBLE);
            holder.showAddressLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.setLocationButton.setVisibility(View.INVISIBLE);

            holder.onboardButton.setVisibility(View.VISIBLE);
            holder.showAddressLayout.setVisibility(View.VISIBLE);

        }

        // Labels: in the morning, an onboarded student shows green in_bus and any other student
        // shows blue on_bus. In the evening both states show out_of_bus, silver when onboarded and
        // blue otherwise.
        if (studentObject.isOnboardingState()) {
            if (isMorning) {
                holder.onboardButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_green_color));
                holder.onboardButton.setText(R.string.in_bus);
            } else {
                holder.onboardButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_silver_color));
                holder.onboardButton.setText(R.string.out_of_bus);
            }
        } else {
            if (isMorning) {
                holder.onboardButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_blue_color));
                holder.onboardButton.setText(R.string.on_bus);
            } else {
                holder.onboardButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_blue_color));
                holder.onboardButton.setText(R.string.out_of_bus);

            }
        }
    }

    @Override
    public int getItemCount() {
        if (null == students) return 0;
        return students.size();
    }

    public void clear() {
        students.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list rather than replacing it, so clear must come first to avoid
     * listing the same students twice; the whole list is then redrawn.
     */
    public void addStudents(List<StudentObject> students) {
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    public List<StudentObject> getStudents() {
        return students;
    }

    /**
     * Makes no notify call, so rows already on screen keep their old labels until they are bound
     * again.
     */
    public void setIsMorning(boolean isMorning) {
        this.isMorning = isMorning;
    }

    /**
     * Read only at click time, so no rebind is needed.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
