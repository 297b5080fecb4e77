/*
 * Supplies the rows of the application menu list from a list of ApiError entries. Each entry's
 * message is the row label and its code is the drawable resource for the icon. getView reuses
 * recycled row views through a ViewHolder stored in the view's tag. Only the row whose label is
 * "About" (ignoring case) gets a subtitle, which holds the installed version name with a prefix
 * chosen by ApiEndpoints.isProduction. Every other row has its subtitle emptied.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.ApiError;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

public class ApplicationMenuAdapter extends BaseAdapter {
    private static final String TAG = ApplicationMenuAdapter.class.getSimpleName();

    Context context;
    /**
     * Kept by reference, so the row count follows whatever list the caller passed in.
     */
    private ArrayList<ApiError> menuItems;

    public ApplicationMenuAdapter(ArrayList<ApiError> menuDataSet, Context context) {
        this.context = context;
        menuItems = menuDataSet;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item_listcell, null);
            holder = new ViewHolder(context, convertView);
            // The holder is stored in the tag so a recycled view skips inflation and the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The comparison calls equalsIgnoreCase on the entry's message, so each message must be
        // non-null.
        if (menuItems.get(position).message.equalsIgnoreCase("About")) {
            try {

                if (ApiEndpoints.isProduction)
                    holder.tvMenuSubItemName.setText("Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                else
                    holder.tvMenuSubItemName.setText("Dev Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // If the package lookup fails, the failure is only logged and the subtitle keeps
                // its previous text.
                AppLogger.log(TAG, e.getMessage());
            }
        } else {
            // Clearing is needed because a recycled view that last showed "About" would otherwise
            // carry the version line onto another item.
            holder.tvMenuSubItemName.setText("");
        }

        // The code field is used as a drawable resource id, so it must name an existing drawable.
        holder.ivMenuItemIcon.setImageResource(menuItems.get(position).code);
        holder.tvMenuItemName.setText(menuItems.get(position).message);

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.ivMenuItemIcon)
        ImageView ivMenuItemIcon;
        @BindView(R.id.tvMenuItemName)
        TextView tvMenuItemName;
        @BindView(R.id.tvMenuSubItemName)
        TextView tvMenuSubItemName;

        @BindView(R.id.txtNew)
        TextView txtNew;

        public ViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }
}
