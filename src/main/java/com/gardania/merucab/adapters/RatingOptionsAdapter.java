/*
 * Shows a list of checkbox rating options and reports which ones the user has ticked. Each row
 * shows the label at its index in ratingValues, and its key is the entry at the same index in
 * ratingKeys. Binding sets each checkbox from selectedValues, which starts with every key when
 * preselected is true. Each click updates that list, removes duplicates while keeping order, and
 * pushes the resulting key list to the host screen. The host is the tracking activity or the trip
 * receipt screen, as chosen by the constructor flag.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.R;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.TripReceiptDetails;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class RatingOptionsAdapter extends RecyclerView.Adapter<RatingOptionsAdapter.RatingViewHolder> {
    private static final String TAG = "k";
    /**
     * Keys and labels are parallel lists: the label at an index is what the row shows, and the key
     * at the same index is what gets recorded as selected.
     */
    ArrayList<String> ratingKeys = new ArrayList<>();
    ArrayList<String> ratingValues = new ArrayList<>();
    ArrayList<String> selectedKeys = new ArrayList<>();
    /**
     * Despite its name, selectedValues holds keys, not labels; it decides each row's checked state
     * and is the source of what is reported to the host.
     */
    ArrayList<String> selectedValues = new ArrayList<>();
    ArrayList<String> selectedItems = new ArrayList<>();
    ArrayList<String> pendingList = new ArrayList<>();
    Context context;
    String title;
    boolean isFromTracking = true;
    boolean preselected;

    //constructor to instantiate data from arraylist
    public RatingOptionsAdapter(Context context, ArrayList<String> ratingKeyList, ArrayList<String> ratingValueList, boolean comeFrom, boolean selectedFrom) {
            this.context = context;
            this.ratingKeys = ratingKeyList;
            this.ratingValues = ratingValueList;
            this.isFromTracking = comeFrom;
            this.preselected = selectedFrom;
            if (selectedFrom) {
                // Preselection copies every key, so each row binds as checked until the user
                // unticks it.
                this.selectedValues.addAll(ratingKeyList);
            }
            AppLogger.log("--ratingKeyList", "" + ratingKeyList);
            AppLogger.log("--ratingValueList", "" + ratingValueList);
    }

    @Override
    @NonNull
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rating_options, viewGroup, false);
        return new RatingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RatingViewHolder holder, final int position) {

        // Any double-quote characters are removed before display, so a label stored as "Late" in
        // quotes shows as Late.
        holder.checkBox.setText(ratingValues.get(position).replaceAll("\"", ""));

        // The size check covers a label list longer than the key list; rows past the last key show
        // as unchecked.
        holder.checkBox.setChecked(position < ratingKeys.size() && selectedValues.contains(ratingKeys.get(position)));
        // With preselected set, the loop checks the row whose index equals position while its key
        // is still selected, so every bound row starts out checked until the user unchecks it.
        if (preselected) {
            for (int i = 0; i < ratingKeys.size(); i++) {
                if (i == position) {
                    holder.checkBox.setChecked(selectedValues.contains(ratingKeys.get(i)));
                }
            }
        }

        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The handler uses the position captured at this bind, so it records the key
                    // of the row bound here.
                    if (holder.checkBox.isChecked()) {
                        selectedKeys.add(ratingKeys.get(position));
                        selectedValues.add(ratingKeys.get(position));
                        holder.checkBox.setButtonDrawable(R.drawable.checked);

                    } else if (!holder.checkBox.isChecked()) {
                        //unchecked: remove from the selected values
                        selectedValues.remove(ratingKeys.get(position));
                        holder.checkBox.setButtonDrawable(R.drawable.unchecked);
                    }
                    // Copying through a LinkedHashSet drops repeated keys but keeps first-seen
                    // order, e.g. [a, b, a] becomes [a, b].
                    LinkedHashSet<String> hashSet = new LinkedHashSet<>(selectedValues);
                    selectedItems = new ArrayList<>(hashSet);
                    AppLogger.log("Selected Selected :::", "" + selectedItems);

                    // The context must be the activity that matches isFromTracking; any other type
                    // throws ClassCastException, which the catch below only logs.
                    if(isFromTracking){
                        ((TrackingActivity) context).saveRatingOptions(selectedItems);
                    } else {
                        ((TripReceiptDetails) context).setSelectedOptions(selectedItems);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        });

        // The drawable is set on every bind because a recycled holder still carries the drawable
        // of its previous row.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setButtonDrawable(R.drawable.checked);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.unchecked);
        }
    }

    @Override
    public int getItemCount() {
        return ratingValues.size();
    }

    public class RatingViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        LinearLayout rootLayout, optionsLayout;

        public RatingViewHolder(@NonNull View v) {
            super(v);
            checkBox = v.findViewById(R.id.checkbox_rating);
            optionsLayout = v.findViewById(R.id.ll_rationOptions);
        }
    }


}
