package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.FareBreakdown.FareComponent;

import java.util.Vector;

/**
 * Recycler adapter that shows one button per fare component, labelled with its name.
 */
public class KerbCabsAdapter extends RecyclerView.Adapter<KerbCabsAdapter.ViewHolder> {

    /**
     * Per instance: setting it on one adapter does not affect other instances.
     */
    private CabClickListener clickListener;
    private Vector<FareComponent> cabs;

    /**
     * The context is not used.
     */
    public KerbCabsAdapter(Context con, Vector<FareComponent> cabs) {
        this.cabs = cabs;
    }

    /* returns the click listener of this instance */
    public CabClickListener getClickListener() {
        return clickListener;
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cabNum)
        public Button cabNum;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);

        }

    }

    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, final int position) {
        FareComponent item = cabs.get(position);
        // The tag holds the position at bind time; the click handler uses the captured position.
        myViewHolder.cabNum.setTag(position);
        myViewHolder.cabNum.setText(item.name);
        myViewHolder.cabNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails with a NullPointerException if no listener has been set before the tap.
                clickListener.onCabClick(position);
            }
        });
    }

    // callback for a tapped cab, receives the item position
    public interface CabClickListener {
        public void onCabClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kerb_listview_item, parent, false);
        // create ViewHolder
        return new ViewHolder(v);
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setCabs(Vector<FareComponent> cabs) {
        this.cabs = cabs;
        notifyDataSetChanged();
    }

    // Return the size of your local dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return cabs.size();
    }


    /**
     * Writes the instance field, so the most recent call wins for this adapter.
     */
    public void setClickListener(CabClickListener myClickListener) {

        this.clickListener = myClickListener;
    }

    /**
     * Not an override; the ids are only the positions.
     */
    public long getItemId(int position) {
        return position;
    }
}
