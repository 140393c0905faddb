/*
 * Adapts a list of delivery addresses into rows. Each row shows the contact, the phone, the full
 * address and an icon that marks the default address. Taps on that icon, on edit and on delete are
 * passed to the listener together with the row's position. Rows are reused through a holder kept
 * in the view's tag.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.DeliveryAddressModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

public class AddressListItemAdapter extends BaseListAdapter<DeliveryAddressModel> {

	/**
	 * Set once in the constructor and called from every row's three buttons, so it has to be
	 * non-null before any row is tapped.
	 */
	private AddressOnClickListener clickListener;
	
	public AddressListItemAdapter(Context context, AddressOnClickListener listener) {
		super(context);
		clickListener = listener;
	}

	/**
	 * Fills one row from the model and attaches the three click handlers again. It runs on each
	 * getView call, so a recycled row loses the handlers from its earlier item and reports the
	 * position it shows now.
	 */
	private void bindView(final DeliveryAddressModel model, ViewHolder holder, final int position) {
		
		// Only a flag of exactly 1 shows the selected icon; 0 or any other value shows the normal
		// one.
		if (model.getIsDefault() == 1) {
			holder.selectedButton.setImageResource(R.drawable.address_selected);
		} else {
			holder.selectedButton.setImageResource(R.drawable.address_nor);
		}
		
		holder.contactText.setText(model.getDeliveryName());
		holder.mobileText.setText(model.getDeliveryPhone());
		// The parts are joined with no separator, so province, city, area and street run on as one
		// string.
		holder.addressText.setText(model.getProvinceName() + model.getCityName() + model.getAreaName() + model.getAddress());
		
		holder.selectedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onDefault(position);
			}
		});
		
		holder.editText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onEdit(position);
			}
		});
		
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onDelete(position);
			}
		});
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and given a holder only when the list offers none to reuse; a reused
		// view already carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag(), position);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so each bind skips the findViewById lookups.
	 */
	protected class ViewHolder {
		
		private ImageButton selectedButton;
		private TextView contactText;
		private TextView addressText;
		private TextView mobileText;
		private TextView editText;
		private TextView deleteText;
		
		public ViewHolder(View view) {
			selectedButton = (ImageButton) view.findViewById(R.id.item_selected_view);
			contactText = (TextView) view.findViewById(R.id.item_contact_info);
			addressText = (TextView) view.findViewById(R.id.item_address_info);
			mobileText = (TextView) view.findViewById(R.id.mobile_text);
			editText = (TextView) view.findViewById(R.id.edit_text);
			deleteText = (TextView) view.findViewById(R.id.delete_text);
		}
	}
	
	/**
	 * Each callback receives the position that getView was bound with for the tapped row.
	 */
	public interface AddressOnClickListener {
		public void onDefault(int position);
		public void onEdit(int position);
		public void onDelete(int position);
	}

}
