/*
 * Shows the settings menu as a header with a back control over a list of eight rows, each pairing
 * a label with an icon, handed to ListViewAdapter. A tap on a row is routed by comparing its
 * position with ListPosition constants. Some rows open another activity with a slide transition.
 * The vibrate, flash and mute rows flip a boolean kept under a SysConstraint key and swap that
 * row's icon, and the about row raises a dialog. onCreate must set the content view before
 * initHeader and initMenu, because both look up views inside it.
 */
package com.melraria.pickupalert;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.adapter.ListViewAdapter;
import com.melraria.utils.CF;
import com.melraria.utils.ListPosition;
import com.melraria.utils.SysConstraint;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Kept as a field because onClick identifies the back control by comparing the clicked view's
	 * id with this view's id.
	 */
	private LinearLayout llBack;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initHeader()
	{
		RelativeLayout rlHeader = (RelativeLayout)findViewById(R.id.layout_header);
		TextView lblTitle = (TextView)rlHeader.findViewById(R.id.lblTitle);
		LinearLayout llSetting = (LinearLayout)rlHeader.findViewById(R.id.llSetting);
		// The header layout is shared with other screens, so its settings control is hidden here.
		llSetting.setVisibility(View.GONE);
		llBack = (LinearLayout)rlHeader.findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		lblTitle.setText("Setting Menu");
		
		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}
	
	private void initMenu()
	{
		// arr holds labels and arr2 icons at the same indexes, and a row's list position is its
		// add index; the ListPosition values compared in onItemClick must follow this add order.
		List<String> arr = new ArrayList<String>();
		List<Drawable> arr2 = new ArrayList<Drawable>();
		
		arr.add("Change Password");
		arr2.add(getResources().getDrawable(R.drawable.lock_image));
		
		arr.add("Mute Sound");
		arr2.add(getResources().getDrawable(R.drawable.volume_muted));
		
		arr.add("Change Alert Sound");
		arr2.add(getResources().getDrawable(R.drawable.volume_on));
		
		arr.add("Vibrate");
		arr2.add(getResources().getDrawable(R.drawable.vibrate));
		
		arr.add("Flash");
		arr2.add(getResources().getDrawable(R.drawable.flash_on));
		
		arr.add("Pick Up Height");
		arr2.add(getResources().getDrawable(R.drawable.upload));
		
		arr.add("Alarm delay time");
		arr2.add(getResources().getDrawable(R.drawable.access_alarms));
		
		arr.add("About");
		arr2.add(getResources().getDrawable(R.drawable.person));
		
		ListViewAdapter adapter = new ListViewAdapter(arr, arr2, this);
		ListView list = (ListView)findViewById(R.id.listView1);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The icon of the tapped row is fetched so a toggle can change that row's image in
				// place without rebuilding the adapter.
				ImageView imgListRow = (ImageView)view.findViewById(R.id.imvListRow);
				
				// Each branch tests one ListPosition constant, and a position that matches none of
				// them leaves the tap with no effect.
				if(position == ListPosition.CHANGE_PASSWORD)
				{
					Intent i = new Intent(MenuActivity.this, SetupKeyActivity.class);
		    		// CLEAR_TOP makes an instance of SetupKeyActivity already in the task come to
		    		// the top, finishing the activities above it, instead of stacking a second
		    		// copy.
		    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		// Passing false puts SetupKeyActivity in change mode, which asks for the old
		    		// password and keeps its back control.
		    		i.putExtra(SetupKeyActivity.EXTRA_IS_FIRST_TIME, false);
		    		startActivity(i);
		    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else if(position == ListPosition.CHANGE_SOUND)
				{
					Intent i = new Intent(MenuActivity.this, ChooseSoundActivity.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else if(position == ListPosition.VIBRATE)
				{
					// Toggle pattern shared by the vibrate, flash and mute rows: when the read
					// returns true, false is written and the cancel icon is shown. Otherwise true
					// is written and the accept icon is shown. For example, true becomes false and
					// the row shows cancel.
					if(CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_VIBRATE, false))
					{
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_VIBRATE, false);
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.cancel));
					}
					else
					{
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.accept));
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_VIBRATE, true);
					}
				}
				else if(position == ListPosition.FLASH)
				{
					if(CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_FLASH, false))
					{
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_FLASH, false);
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.cancel));
					}
					else
					{
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.accept));
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_FLASH, true);
					}
				}
				else if(position == ListPosition.ABOUT)
				{
					// Title and body come from string resources, and "Close" is passed as the
					// button label.
					CF.alert(MenuActivity.this, getResources().getString(R.string.about), 
							getResources().getString(R.string.about2), "Close");
				}
				else if(position == ListPosition.VOLUME_MUTED)
				{
					if(CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_MUTE, false))
					{
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_MUTE, false);
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.cancel));
					}
					else
					{
						imgListRow.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.accept));
						CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_MUTE, true);
					}
				}
				else if(position == ListPosition.PICK_UP_HEIGHT)
				{
					Intent i = new Intent(MenuActivity.this, PickUpHeightActivity.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else if(position == ListPosition.ALARM_DELAY_TIME)
				{
					Intent i = new Intent(MenuActivity.this, AlarmDelayTimeActivity.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}
		});
	}
	
	/**
	 * Order matters: the layout must be inflated first, and initHeader sets llBack before any
	 * click can reach onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_menu);
		
		initHeader();
		initMenu();
		// initAdmob is not declared here, so it comes from BaseActivity.
		initAdmob();
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == llBack.getId())
		{
			// Calls the inherited back handling, so the header back control acts like the system
			// back key.
			super.onBackPressed();
		}
	}
}
