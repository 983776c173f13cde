/*
 * Binds a list of row labels and a parallel list of icon drawables to a settings list, with one
 * row per label, and reuses row views when the list recycles them. Each row gets its label in a
 * medium font and its matching icon on the left. The right-hand indicator depends on the row: the
 * vibrate, flash and mute rows show accept or cancel from their stored boolean settings, and every
 * other row shows a next arrow.
 */
package com.melraria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraria.pickupalert.R;
import com.melraria.utils.CF;
import com.melraria.utils.ListPosition;
import com.melraria.utils.SysConstraint;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * Supplies both the adapter's count (passed to super) and the row text. imageList must hold at
	 * least as many entries, because getView indexes it by the same position.
	 */
	private List<String> StringList;
	private List<Drawable> imageList;

	public ListViewAdapter(List<String> StringList,
			List<Drawable> imageList, Context ctx) {
		super(ctx, R.layout.list_view_row, StringList);
		this.StringList = StringList;
		this.imageList = imageList;
		this.context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has the row layout, so inflation happens only when convertView
		// is null. Every child view is set again below because a recycled row may still carry
		// another position's text and images.
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_view_row, parent, false);
		}

		TextView txtTitle = (TextView) view.findViewById(R.id.txtContent);
		txtTitle.setText(StringList.get(position));
		CF.setFont(context.getAssets(), txtTitle, SysConstraint.FONT_MEDIUM);
		
		ImageView leftIcon = (ImageView) view.findViewById(R.id.imgIcon);
		leftIcon.setImageDrawable(imageList.get(position));
		ImageView imvListRow = (ImageView) view
				.findViewById(R.id.imvListRow);
		
		// Toggle rows show their on/off state, all other rows show an arrow
		if (position==ListPosition.VIBRATE) {
			// A setting that was never stored reads as false, so an unset toggle shows cancel.
			if (CF.readDataBoolean(context, SysConstraint.KEY_IS_VIBRATE, false)) {
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.accept));
			}
			else 
			{
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cancel));
			}
		} else if (position==ListPosition.FLASH) {
			if (CF.readDataBoolean(context, SysConstraint.KEY_IS_FLASH, false)) {
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.accept));
			}
			else 
			{
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cancel));
			}
		} else if (position==ListPosition.VOLUME_MUTED) {
			if (CF.readDataBoolean(context, SysConstraint.KEY_IS_MUTE, false)) {
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.accept));
			}
			else 
			{
				imvListRow.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cancel));
			}
		} else {
			imvListRow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.next));
		}
		
		return view;
	}
}
