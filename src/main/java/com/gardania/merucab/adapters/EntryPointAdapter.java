/*
 * Feeds a list widget from a Vector of route waypoints, drawing each as a row with a radio button
 * and a label. getView reuses recycled rows through the ViewHolder kept in each row's tag, mirrors
 * each waypoint's selected flag in the radio button, and sends taps on the button or on the whole
 * row back to the hosting activity. A tap does something only when that activity is a
 * PickupLocationActivity or a DropLocationActivity. setEntryPoints swaps in a new vector and asks
 * for a redraw.
 */
package com.gardania.merucab.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.DropLocationActivity;
import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.Route;

import java.util.Vector;

public class EntryPointAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Held by reference from the caller, so changes made to this vector show up at the next
     * redraw.
     */
    Vector<Route.Waypoint> entryPoints;

    public EntryPointAdapter(Vector<Route.Waypoint> pickupPoints, Activity activity) {

        this.entryPoints = pickupPoints;
        this.activity = activity;
    }

    public void setEntryPoints(Vector<Route.Waypoint> cabNos) {
        this.entryPoints = cabNos;
        // Without this call the list keeps showing rows built from the old vector until something
        // else redraws it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entryPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return entryPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names the same waypoint only while the vector's
        // order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Route.Waypoint points = entryPoints.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored in the tag; otherwise the holder from the tag is reused and the view lookups are
        // skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(MeruCabApplication.appContext).inflate(R.layout.pickup_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtPickupPoint.setText(points.label);

        // Both branches are needed because a recycled row may still show the checked state of the
        // waypoint it displayed before.
        if (points.selected) {
            holder.pickupPoint.setChecked(true);
        } else {
            holder.pickupPoint.setChecked(false);
        }
        // Set on every bind, replacing the listener from the row's earlier position; it reads the
        // waypoint from entryPoints at the captured position. A pickup screen also receives the
        // label, while a drop screen receives only the coordinates.
        holder.pickupPoint.setOnClickListener(view -> {
            if (activity instanceof PickupLocationActivity) {
                ((PickupLocationActivity) activity).showPlaces(entryPoints, new LatLng(entryPoints.get(position).latitude, entryPoints.get(position).longitude), entryPoints.get(position).label);
            } else if (activity instanceof DropLocationActivity) {
                ((DropLocationActivity) activity).selectEntry(entryPoints, new LatLng(entryPoints.get(position).latitude, entryPoints.get(position).longitude));
            }
        });

        // Same dispatch as the radio button, so a tap anywhere on the row has the same effect.
        convertView.setOnClickListener(view -> {
            if (activity instanceof PickupLocationActivity) {
                ((PickupLocationActivity) activity).showPlaces(entryPoints, new LatLng(entryPoints.get(position).latitude, entryPoints.get(position).longitude), entryPoints.get(position).label);
            } else if (activity instanceof DropLocationActivity) {
                ((DropLocationActivity) activity).selectEntry(entryPoints, new LatLng(entryPoints.get(position).latitude, entryPoints.get(position).longitude));

            }

        });
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.pickupPoint)
        RadioButton pickupPoint;
        @BindView(R.id.txtPickupPoint)
        TextView txtPickupPoint;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
