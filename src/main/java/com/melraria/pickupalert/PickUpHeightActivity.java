/*
 * Lets the user view and change the integer pick-up height held under
 * SysConstraint.KEY_PICK_UP_VALUE. onCreate builds the header, binds the views, and then fills
 * both the label and the text field with the current value, passing 3 as the default to
 * CF.readDataInt. Save parses the field, writes the number, and refreshes the label by reading the
 * key back. Test only shows instructions in an alert.
 */
package com.melraria.pickupalert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class PickUpHeightActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initHeader rather than initLayout; onClick needs it set before any click
	 * arrives.
	 */
	private LinearLayout llBack;
	private EditText txtHeight;
	private TextView lblCurrentValue;
	private Button btnSave;
	private Button btnTest;

	private void initLayout() {
		lblCurrentValue = (TextView) findViewById(R.id.lblCurrentValue);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		btnTest = (Button) findViewById(R.id.btnTest);
		btnTest.setOnClickListener(this);

		txtHeight = (EditText) findViewById(R.id.txtHeight);
	}

	private void initData() {
		// The same default of 3 is used here and in the refresh after saving, so both places show
		// the same number when no value has been written.
		int pickUpValue = CF.readDataInt(getApplicationContext(),
				SysConstraint.KEY_PICK_UP_VALUE,
				3);
		lblCurrentValue.setText("Current Value: " + pickUpValue);
		txtHeight.setText("" + pickUpValue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pick_up_height);

		// initLayout must run before initData, which writes into lblCurrentValue and txtHeight.
		initHeader();
		initLayout();
		initData();
		initAdmob();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == llBack.getId()) {
			onBackPressed();
		} else if (v.getId() == btnSave.getId()) {
			String value = txtHeight.getText().toString();
			// Empty input gives an "Error" alert. Text that is not an int, such as "abc" or
			// "99999999999", makes parseInt throw NumberFormatException, and the catch shows a
			// "Notification" alert without writing anything.
			if (value.length() > 0) {
				try {
					int iValue = Integer.parseInt(value);
					CF.writeData(getApplicationContext(),
							SysConstraint.KEY_PICK_UP_VALUE, iValue);
					// The label is refreshed from a fresh read of the key rather than from iValue.
					lblCurrentValue
							.setText("Current Value: "
									+ CF.readDataInt(
											getApplicationContext(),
											SysConstraint.KEY_PICK_UP_VALUE,
											3));
				} catch (Exception e) {
					CF.alert(this, "Notification", "Please input a Number", "OK");
				}
			} else {
				CF.alert(this, "Error", "Please input a Number", "OK");
			}
		} else if (v.getId() == btnTest.getId()) {
			// Test does nothing beyond showing these instructions.
			CF.alert(
					this,
					"Notification",
					"Put your phone to flat surface\nAfter beep sound pick up your phone",
					"OK");
		}
	}

	private void initHeader() {
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView lblTitle = (TextView) rlHeader.findViewById(R.id.lblTitle);
		LinearLayout llSetting = (LinearLayout) rlHeader
				.findViewById(R.id.llSetting);
		llSetting.setVisibility(View.GONE);
		llBack = (LinearLayout) rlHeader.findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		lblTitle.setText("Pick up Height");

		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}
}
