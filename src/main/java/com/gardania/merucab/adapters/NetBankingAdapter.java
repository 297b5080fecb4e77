/*
 * Shows a list of bank entries, each a StringPair whose value becomes the text of its row. The
 * constructor builds a LayoutInflater from the payment options screen, getView uses it to inflate
 * rows only when there is none to recycle, and recycled rows are reused through the MyViewHolder
 * kept in their tag.
 */
package com.gardania.merucab.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.model.StringPair;
import com.gardania.merucab.wallets.mobikwik.MobiKwikPaymentOptions;

import java.util.ArrayList;

/**
 * Silences the lint warning about inflating rows with a null parent, which getView does.
 */
@SuppressLint("InflateParams")
public class NetBankingAdapter extends BaseAdapter {
	private ArrayList<StringPair> bankInfos;
	private LayoutInflater inflater;

	public NetBankingAdapter(MobiKwikPaymentOptions context,
			ArrayList<StringPair> bankInfo) {
		bankInfos = bankInfo;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public StringPair getItem(int position) {
		return bankInfos.get(position);
	}


	@Override
	public int getCount() {
		return bankInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.netbanking_row, null);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows the bank from its
		// previous position.
		holder.bankname.setText(bankInfos.get(position).value);
		return convertView;
	}


	public class MyViewHolder {
		@BindView(R.id.bankname)
		TextView bankname;
		MyViewHolder(View convertView) {
			ButterKnife.bind(this, convertView);
		}

	}
}
