/*
 * Lists alert cabs, one row per cab showing its cab number and driver number beside a call icon.
 * getView recycles rows through the ViewHolder kept in each row's tag. Each call icon carries its
 * AlertCab as a tag, so a tap hands that cab to the ItemSelectionListener given to the
 * constructor. setTrackCabs replaces the vector and triggers a redraw, while refresh only triggers
 * a redraw.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.AlertCab;
import com.gardania.merucab.dialogs.ItemSelectionListener;

import java.util.Vector;

public class IceAlertTrackCabsAdapter extends BaseAdapter {
    private Context context;
    private Vector<AlertCab> trackCabs;
    /**
     * Must be non-null before any call icon is tapped, since onClick calls it without a check.
     */
    private ItemSelectionListener cabDriverCallListener;


    public IceAlertTrackCabsAdapter(Context mContext, Vector<AlertCab> vecPendingBookingDOs, ItemSelectionListener cabDriverCallListener) {
        context = mContext;
        trackCabs = vecPendingBookingDOs;
        this.cabDriverCallListener = cabDriverCallListener;
    }

    public void setTrackCabs(Vector<AlertCab> vecTrackCabsDO) {
        this.trackCabs = vecTrackCabsDO;
        notifyDataSetChanged();
    }

    public void refresh(int position) {

        // Redraws every row; the position argument is not used.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trackCabs.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AlertCab tracCabsDO = trackCabs.get(position);
        ViewHolder holder;
        // When no row is offered for recycling, one is inflated and its holder stored in the tag;
        // otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.track_cab_list_content, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvIceAlertTracCabCabNO.setText(tracCabsDO.getCabNo());
        holder.tvIceAlertTracCabDriverNO.setText(tracCabsDO.getDriverNo());
        // The click handler takes the cab from the clicked view's tag, so a recycled icon always
        // reports the cab it was last bound to.
        holder.ivDriverCall.setTag(tracCabsDO);
        holder.ivDriverCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cabDriverCallListener.onItemSelected2((AlertCab) v.getTag());
            }
        });
        return convertView;
    }


    class ViewHolder {
        @BindView(R.id.llIceAlertTracCabMain)
        LinearLayout llIceAlertTracCabMain;
        @BindView(R.id.ivDriverCall)
        ImageView ivDriverCall;
        @BindView(R.id.tvIceAlertTracCabDriverNO)
        TextView tvIceAlertTracCabDriverNO;
        @BindView(R.id.tvIceAlertTracCabCabNO)
        TextView tvIceAlertTracCabCabNO;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
