/*
 * A TextView that shows a quantity held in count; initCount keeps the field and the text in step.
 * onClick opens UpdateGoodsCountDialog seeded with the current value. A confirmed value comes back
 * through initCount before it reaches the caller's listener.
 */
package com.ixletix.mall.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.ui.order.UpdateGoodsCountDialog;
import com.ixletix.mall.util.AppUtils;

/**
 * Shows the chosen quantity (1 at first); onClick opens UpdateGoodsCountDialog to change it.
 */
public class GoodsCountLayout extends TextView {

    private int count;

    public GoodsCountLayout(Context context) {
        this(context, null);
    }

    public GoodsCountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Example: at a density of 3.0 the 48 dp minimum width is 144 px and the 10 dp side
        // padding is 30 px.
        setMinWidth(AppUtils.dip2px(context, 48));
        setPadding(AppUtils.dip2px(context, 10), AppUtils.dip2px(context, 4),
                AppUtils.dip2px(context, 10), AppUtils.dip2px(context, 4));
        // super has already applied any XML background, so the default drawable goes on only when
        // the layout set none.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.goods_count_bg);
        }
        // Any android:text from XML is replaced by 1 here.
        initCount(1);
    }

    public int getCount() {
        return count;
    }

    public void initCount(int count) {
        this.count = count;
        setText(String.valueOf(count));
    }

    /**
     * The confirmed count is shown here first, then passed to the listener.
     */
    public void onClick(final UpdateGoodsCountDialog.UpdateCountListener listener) {
        // A new dialog is made on each call.
        UpdateGoodsCountDialog dialog = new UpdateGoodsCountDialog(getContext());
        dialog.setCount(count);
        dialog.setListener(new UpdateGoodsCountDialog.UpdateCountListener() {
            @Override
            public void update(int count) {
                initCount(count);
                // listener is called without a null check, so callers must pass one.
                listener.update(count);
            }
        });
        dialog.show();
    }
}
