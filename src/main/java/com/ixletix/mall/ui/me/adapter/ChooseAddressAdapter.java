/*
 * List adapter that shows each string item as the name text of one address row. Recycled rows keep
 * their holder in the view tag, so lookups run only once per inflated view.
 */
package com.ixletix.mall.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

public class ChooseAddressAdapter extends BaseListAdapter<String> {


    public ChooseAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AddressHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // stored; otherwise the stored holder is reused.
        if (view == null) {
            holder = new AddressHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (AddressHolder) view.getTag();
        }
        holder.nameText.setText(getItem(position));
        return view;
    }

    private class AddressHolder {
        TextView nameText;
    }



}
