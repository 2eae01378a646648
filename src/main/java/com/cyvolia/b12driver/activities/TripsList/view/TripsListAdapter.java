/*
 * RecyclerView adapter that renders trips as rows and reports taps through a single click handler.
 * It owns the list, which is filled one trip at a time through addTrip and emptied by clear.
 * Because addTrip prepends, a caller that adds a server list in order shows it reversed. Each row
 * shows the name, student count, start time and a morning or evening badge.
 */
package com.cyvolia.b12driver.activities.TripsList.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TripsListAdapter extends RecyclerView.Adapter<TripsListAdapter.TripsListAdapterViewHolder> {

    private Context context;
    /**
     * Starts empty and changes only through addTrip and clear. Each change is followed by a
     * matching notify call, so RecyclerView positions stay in step with the list.
     */
    private List<TripObject> trips = new ArrayList<>();
    private final TripsListAdapterOnClickHandler mClickHandler;

    /**
     * The interface that receives onClick messages.
     */
    public interface TripsListAdapterOnClickHandler {
        void onClick(TripObject selectedTrip);
    }

    /**
     * Creates a TripsListAdapter.
     *
     * @param clickHandler The on-click handler for this adapter. This single handler is called
     *                     when an item is clicked.
     */
    public TripsListAdapter(Context context, TripsListAdapterOnClickHandler clickHandler) {
        this.context = context;
        mClickHandler = clickHandler;
    }

    public class TripsListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tripNameText;
        private final TextView tripNumText;
        private final TextView tripTimeText;
        private final TextView tripTypeText;
        private final ImageView tripTypeImage;

        public TripsListAdapterViewHolder(View view) {
            super(view);
            tripNameText = view.findViewById(R.id.tripNameText);
            tripNumText = view.findViewById(R.id.studentNameText);
            tripTimeText = view.findViewById(R.id.studentAddressText);
            tripTypeText = view.findViewById(R.id.tripTypeText);
            tripTypeImage = view.findViewById(R.id.tripTypeImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION during a layout change; such a tap is dropped.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // Reads from the live list, so the trip returned is the one at that position now, even
            // if trips were prepended since the row was bound.
            TripObject selectedTrip = trips.get(adapterPosition);
            mClickHandler.onClick(selectedTrip);
        }
    }

    @Override
    public TripsListAdapter.TripsListAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        int layoutIdForListItem = R.layout.trip_item;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        // attachToRoot is false because RecyclerView attaches the item itself. The parent is still
        // passed so that the layout params of trip_item are applied.
        View view = inflater.inflate(layoutIdForListItem, viewGroup, shouldAttachToParentImmediately);
        TripsListAdapterViewHolder viewHolder = new TripsListAdapterViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TripsListAdapterViewHolder holder, int position) {
        TripObject tripObject = trips.get(position);
        holder.tripNameText.setText(tripObject.getTripName());
        // The label and the count are joined by one space; a count of 12 gives the num_of_students
        // text followed by " 12".
        holder.tripNumText.setText(context.getString(R.string.num_of_students) + " " + tripObject.getStudentsCount());
        holder.tripTimeText.setText(context.getString(R.string.trip_time) + " " + DateUtils.getPrettyTime(tripObject.getStartTime()));
        // Morning trips get the green to-school badge and all other trips get the red from-school
        // badge. Both branches set text, colour and image, so a recycled holder does not keep the
        // previous row's look.
        if (tripObject.isMorning()) {
            // to school
            holder.tripTypeText.setText(R.string.morning);
            holder.tripTypeText.setTextColor(ContextCompat.getColor(context, R.color.default_green_color));
            holder.tripTypeImage.setImageResource(R.drawable.to_school);

        } else {
            // to home
            holder.tripTypeText.setText(R.string.evening);
            holder.tripTypeText.setTextColor(ContextCompat.getColor(context, R.color.default_red_color));
            holder.tripTypeImage.setImageResource(R.drawable.from_school);
        }
    }

    @Override
    public int getItemCount() {
        if (null == trips) return 0;
        return trips.size();
    }

    public void addTrip(TripObject trip) {
        // Inserting at index 0 reverses the input order: adding A, B, then C shows C, B, A.
        trips.add(0, trip);
        notifyItemInserted(0);
    }

    public void clear() {
        trips.clear();
        // A full data change is signalled because every position has been removed.
        notifyDataSetChanged();
    }
}
