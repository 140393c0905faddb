/*
 * Dialog for editing a goods quantity with minus and plus buttons around an editable number field.
 * Confirm parses the field and passes the number to the optional UpdateCountListener before
 * closing, while cancel just closes. The views are set up in the constructor, so setCount can be
 * called right after construction.
 */
package com.ixletix.mall.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletix.mall.R;

public class UpdateGoodsCountDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout propertyLayout;

    private ImageButton reduceButton;
    private ImageButton addButton;

    private EditText countEdit;

    private TextView cancelText;
    private TextView confirmText;

    private UpdateCountListener listener;

    public UpdateGoodsCountDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public UpdateGoodsCountDialog(Context context) {
        this(context, R.style.alert_dialog);
    }

    private void initViews() {
        setContentView(R.layout.update_goods_count_dialog);

        propertyLayout = (RelativeLayout) findViewById(R.id.goods_property_layout);

        reduceButton = (ImageButton) findViewById(R.id.reduce_img);
        countEdit = (EditText) findViewById(R.id.good_count_edit);
        addButton = (ImageButton) findViewById(R.id.add_img);

        cancelText = (TextView) findViewById(R.id.cancel_text);
        confirmText = (TextView) findViewById(R.id.confirm_text);

        propertyLayout.setBackgroundColor(Color.WHITE);

        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reduce_img: {
                // Steps down only while the value is above 1, so 2 becomes 1 and 1 stays 1; an
                // empty field is left as it is.
                String text = countEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    int count = Integer.parseInt(text);
                    if (count > 1) {
                        count = count - 1;
                        countEdit.setText(String.valueOf(count));
                    }
                }
                break;
            }
            case R.id.add_img: {
                String text = countEdit.getText().toString().trim();
                // An empty field counts as 0, so plus gives 1; values below 999 step up, so 998
                // becomes 999, and at 999 a limit toast is shown instead.
                int count = Integer.parseInt(TextUtils.isEmpty(text) ? "0" : text);
                if (count < 999) {
                    count = count + 1;
                    countEdit.setText(String.valueOf(count));
                } else {
                    Toast.makeText(getContext(), "选购数量已达上限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.cancel_text:
                dismiss();
                break;
            case R.id.confirm_text:
                if (listener != null) {
                    String text = countEdit.getText().toString().trim();
                    // An empty field is reported as 0, and the dialog closes whether or not a
                    // listener is set.
                    int count = Integer.parseInt(TextUtils.isEmpty(text) ? "0" : text);
                    listener.update(count);
                }
                dismiss();
                break;
        }
    }

    /**
     * The caret is moved to the end of the new text, so "12" leaves the cursor at position 2.
     */
    public void setCount(int count) {
        countEdit.setText(String.valueOf(count));
        countEdit.setSelection(countEdit.getText().toString().length());
    }

    public void setListener(UpdateCountListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the count parsed from the field when the user confirms.
     */
    public interface UpdateCountListener {
        public void update(int count);
    }

}
