/*
 * Builds its whole view tree in code each time showMenu is called. A tinted full-screen root holds
 * a panel with one 48dp text button per item, separated by 1px lines, and an 8dp gap above a bold
 * cancel button in its own panel. The setters only store values, so they must run before showMenu.
 * The item buttons look up the listener at click time.
 */
package com.ixletix.mall.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * iOS-like action sheet at the bottom of the screen: a panel of items over a separate cancel
 * button. Its colours come from the ActionSheet attributes of the context's theme
 * (R.style.ActionSheetStyleIOS7).
 */
public class ActionSheet extends Dialog {

	public interface MenuItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * The positions passed to the listener are indexes into this list, in adding order.
	 */
	private final List<String> items = new ArrayList<String>();
	private String cancelTitle = "取消";
	private boolean cancelableOnTouchOutside;
	private MenuItemClickListener itemClickListener;

	private int panelBackground;
	private int itemBackground;
	private int itemTextColor;
	private int cancelTextColor;

	public ActionSheet(Context context) {
		// A translucent full-screen theme lets the root fill the window. Its tint then serves as
		// the dimmed backdrop, and its click listener catches taps outside the panels.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Read from the theme of the context passed in. Attributes the theme leaves unset give
		// resource id 0, which means no background, and black text.
		TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
		panelBackground = a.getResourceId(R.styleable.ActionSheet_actionSheetBackground, 0);
		itemBackground = a.getResourceId(R.styleable.ActionSheet_actionSheetItemBackground, 0);
		itemTextColor = a.getColor(R.styleable.ActionSheet_actionSheetItemTextColor, Color.BLACK);
		cancelTextColor = a.getColor(R.styleable.ActionSheet_actionSheetCancelTextColor, Color.BLACK);
		a.recycle();
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		items.addAll(Arrays.asList(titles));
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		cancelableOnTouchOutside = cancelable;
	}

	public void showMenu() {
		Context context = getContext();
		// 8dp in pixels, used both as the root padding and as the gap above the cancel panel.
		int margin = AppUtils.dip2px(context, 8);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity pushes both panels to the foot of the screen.
		root.setGravity(Gravity.BOTTOM);
		root.setPadding(margin, margin, margin, margin);
		// A translucent black drawn over the window below.
		root.setBackgroundColor(Color.parseColor("#66000000"));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap outside the panels dismisses the sheet only after
				// setCancelableOnTouchMenuOutside(true). The default is false.
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});

		LinearLayout itemPanel = createPanel(context);
		for (int i = 0; i < items.size(); i++) {
			// A divider goes before every item except the first, so n items get n - 1 lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#D0D0D0"));
				itemPanel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// Copied into a final local, so each listener captures its own index.
			final int position = i;
			TextView itemText = createButton(context, items.get(i), itemTextColor);
			itemText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs.
					dismiss();
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
			itemPanel.addView(itemText);
		}
		root.addView(itemPanel);

		LinearLayout cancelPanel = createPanel(context);
		TextView cancelText = createButton(context, cancelTitle, cancelTextColor);
		cancelText.setTypeface(Typeface.DEFAULT_BOLD);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelPanel.addView(cancelText);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = margin;
		root.addView(cancelPanel, cancelParams);

		// Each call builds a fresh tree from the current items and replaces the content view.
		// Items added between calls accumulate.
		setContentView(root);
		show();
	}

	private LinearLayout createPanel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(panelBackground);
		// Clickable panels consume taps, so a tap on a gap inside a panel never reaches the root's
		// outside-tap handler.
		panel.setClickable(true);
		return panel;
	}

	private TextView createButton(Context context, String title, int textColor) {
		TextView button = new TextView(context);
		button.setText(title);
		button.setTextColor(textColor);
		button.setTextSize(18);
		button.setGravity(Gravity.CENTER);
		// Items and the cancel button share the item background resource.
		button.setBackgroundResource(itemBackground);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(context, 48)));
		return button;
	}
}
