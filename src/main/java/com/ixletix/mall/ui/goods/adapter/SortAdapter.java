/*
 * Shows a single-selection menu list. The row at chooseIndex gets the bg colour and a visible
 * indicator view, while every other row is white with the indicator gone. setChooseIndex moves the
 * selection and calls notifyDataSetChanged so that visible rows redraw with the new highlight.
 */
package com.ixletix.mall.ui.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.SortModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

public class SortAdapter extends BaseListAdapter<SortModel> {
    
    /**
     * Position of the highlighted row, starting at the first row. It is not range-checked, so an
     * index outside the list leaves every row unhighlighted.
     */
    private int chooseIndex = 0;

    public SortAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortModel model = getItem(position);
        SortViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_menu_item, null);
            holder = new SortViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        // Background and indicator are both set on every bind, because a recycled row may still
        // carry the selected look of another position.
        convertView.setBackgroundColor(position == chooseIndex ? mContext.getResources().getColor(R.color.bg)
                : mContext.getResources().getColor(R.color.white));
        holder.nameText.setText(model.getName());
        holder.directiveView.setVisibility(position == chooseIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
    
    private class SortViewHolder {
        private TextView nameText;
        private View directiveView;
        
        public SortViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_text);
            directiveView = view.findViewById(R.id.directive_view);
        }
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
        // Redraws the list so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

}
