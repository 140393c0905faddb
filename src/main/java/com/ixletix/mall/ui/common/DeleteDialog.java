/*
 * Confirmation dialog built on MyDialog. The constructor inflates the layout and routes both text
 * buttons to onClick, which calls onConfirm for the confirm id and onCancel for anything else.
 * Callers set the title and the listener before showing it.
 */
package com.ixletix.mall.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixletix.mall.R;

/**
 * Asks to confirm a deletion. The buttons only report to the listener; closing is up to it.
 */
public class DeleteDialog extends MyDialog implements View.OnClickListener {

	public interface DeleteClickListener {
		void onCancel();

		void onConfirm();
	}

	private TextView titleText;
	private DeleteClickListener listener;

	public DeleteDialog(Context context) {
		super(context, R.style.alert_dialog);
		setContentView(R.layout.delete_dialog);
		titleText = (TextView) findViewById(R.id.delete_title_text);
		findViewById(R.id.delete_cancel_text).setOnClickListener(this);
		findViewById(R.id.delete_confirm_text).setOnClickListener(this);
	}

	public void setTitleContent(String title) {
		titleText.setText(title);
	}

	public void setClickListener(DeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener both buttons do nothing and the dialog stays open, because this class
		// never dismisses itself.
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.delete_confirm_text) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
