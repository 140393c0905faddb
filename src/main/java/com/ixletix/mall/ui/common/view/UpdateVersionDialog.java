/*
 * Progress dialog for the update download. The constructor inflates the layout and turns off
 * closing by a touch outside. updateProgress sets both the bar and the percent label from a pair
 * of byte counts.
 */
package com.ixletix.mall.ui.common.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.ui.common.MyDialog;

/**
 * Shows how far the new version's APK download has come.
 */
public class UpdateVersionDialog extends MyDialog {

	private ProgressBar progressBar;
	private TextView progressText;

	public UpdateVersionDialog(Context context) {
		super(context, R.style.alert_dialog);
		setContentView(R.layout.update_version_dialog);
		setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
		progressText = (TextView) findViewById(R.id.update_progress_text);
	}

	/** data is {downloaded bytes, total bytes}; the total is unknown (not above 0) early on. */
	public void updateProgress(int[] data) {
		// Multiplying by 100L keeps the product in long, so large files do not overflow int. For
		// example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50%, though
		// 3,000,000,000 exceeds the int range.
		int percent = data[1] > 0 ? (int) (data[0] * 100L / data[1]) : 0;
		progressBar.setProgress(percent);
		progressText.setText(percent + "%");
	}
}
