/*
 * Shows service names as cards in a RecyclerView and keeps one of them selected in
 * selectedService. Each bind styles a card as selected or greyed by comparing its name with
 * selectedService, and the "Reserve" card also gets a new-tag image. Selecting a service also asks
 * PickupLocationActivity to switch to it when its bookingMode differs. The context must therefore
 * be that activity whenever a card is selected, including during binding.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;

import java.util.ArrayList;

/**
 * Adapter for services like Rental, Reserve etc.
 *
 */

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private Context context;
    private ArrayList<String> services;
    /**
     * Empty means nothing has been chosen yet; the first bind then records item 0 as the
     * selection.
     */
    private String selectedService = "";

    public ServiceAdapter(Context context, ArrayList<String> serviceList) {
        this.context = context;
        this.services = serviceList;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_single, parent, false);
        return new ServiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position) {
        holder.nameText.setText(services.get(position));
        // With no selection yet, item 0 is recorded and the card being bound is styled as
        // selected; later binds compare names case-insensitively.
        if (selectedService.equalsIgnoreCase("")) {
            selectService(holder, 0, true, false);
        } else {
            if (selectedService.equalsIgnoreCase(services.get(position))) {
                selectService(holder, position, true, false);
            } else {
                selectService(holder, position, false, false);
            }
        }
        if (services.get(position).equalsIgnoreCase("Reserve")) {
            holder.newTagImage.setVisibility(View.VISIBLE);
        } else {
            holder.newTagImage.setVisibility(View.GONE);
        }
        // Clicks act only inside PickupLocationActivity. notifyDataSetChanged rebinds every card,
        // so the earlier selection turns grey.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof PickupLocationActivity) {
                    selectService(holder, position, true, true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Both binding and clicks call this with select true for the chosen card, so a bind can also
     * trigger a mode switch. For example, with bookingMode "Reserve", binding the selected
     * "Rental" card calls showService("Rental", false), while clicking it passes true; other
     * services pass isClick through.
     */
    private void selectService(ServiceViewHolder holder, int position, boolean select, boolean isClick) {
        if (select) {
            selectedService = services.get(position);
            // only switch when the selected service differs from the current booking mode
            if (!((PickupLocationActivity) context).bookingMode.equalsIgnoreCase(selectedService)) {
                ((PickupLocationActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        ((PickupLocationActivity) context).messageHelper.setMessage("");
                        ((PickupLocationActivity) context).showLoadingDialog();
                    }
                });
                if (selectedService.equalsIgnoreCase("Rental")&& !isClick) {
                    ((PickupLocationActivity) context).showService(selectedService, false);
                }else {
                    ((PickupLocationActivity) context).showService(selectedService, isClick);
                }

            }
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black_color));
            holder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_bkg));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.meru_grey_text1));
            holder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_bkg_grey));
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView newTagImage;
        CardView cardView;

        public ServiceViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tvService);
            newTagImage = (ImageView) view.findViewById(R.id.ivNewTag);
            cardView = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
