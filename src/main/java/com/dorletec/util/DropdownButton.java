/*
 * Keeps the item list passed to setData and an optional listener. The dialog's row index serves as
 * the index into that list and as the position passed to the listener, so both follow one order.
 */
package com.dorletec.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.List;

/** A button showing its current item's name; a tap lists the items and a pick selects one. */
public class DropdownButton extends Button implements View.OnClickListener {

	public interface OnDropItemSelectListener {
		void onDropItemSelect(int position);
	}

	private List<DropBean> data;
	private OnDropItemSelectListener listener;

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Needs at least one item, since the label starts as item 0's name and an empty list throws;
	 * the list is kept by reference.
	 */
	public void setData(List<DropBean> data) {
		this.data = data;
		setText(data.get(0).getName());
	}

	public void setOnDropItemSelectListener(OnDropItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Requires setData to have run first, because data stays null until then.
		String[] names = new String[data.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.get(i).getName();
		}
		new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setText(data.get(which).getName());
				if (listener != null) {
					listener.onDropItemSelect(which);
				}
			}
		}).show();
	}
}
