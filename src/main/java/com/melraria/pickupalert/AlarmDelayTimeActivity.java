/*
 * Screen for editing how many seconds pass between the alert screen appearing and the alarm
 * sounding, stored under the alarm-delay key with 5 as the default. onCreate sets up the header
 * first, which assigns the llBack used by onClick, and then loads the stored value into the label
 * and the input field. Save parses the input, writes it, and reads the store again to refresh the
 * label. The test button only shows instructions.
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

public class AlarmDelayTimeActivity extends BaseActivity implements View.OnClickListener {

	private EditText txtHeight;
	private Button btnSave;
	private Button btnTest;
	private TextView lblCurrentValue;
	private LinearLayout llBack;
	private void initLayout() {
		lblCurrentValue = (TextView) findViewById(R.id.lblCurrentValue);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnTest = (Button) findViewById(R.id.btnTest);
		btnTest.setOnClickListener(this);
		
		txtHeight = (EditText) findViewById(R.id.txtHeight);
	}
	private void initData() {
		// The same default of 5 is used wherever this key is read, so an unset delay shows as 5
		// seconds.
		int alert_delay_time = CF.readDataInt(getApplicationContext(), SysConstraint.KEY_ALARM_DELAY_TIME, 5);
		lblCurrentValue.setText("Current Value: "+alert_delay_time+" seconds");
		txtHeight.setText(""+alert_delay_time);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alert_count_down_timer);
		initHeader();
		initLayout();
		initData();
		initAdmob();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == llBack.getId()) {
			onBackPressed();
		}
		else if (v.getId() == btnSave.getId()) {
			String value = txtHeight.getText().toString();
			// Empty input and non-numeric input get separate alerts. For example, "abc" makes
			// parseInt throw NumberFormatException and lands in the catch, while "" never reaches
			// parseInt.
			if (value.length()>0) {
				try {
					int iValue = Integer.parseInt(value);
					CF.writeData(getApplicationContext(), SysConstraint.KEY_ALARM_DELAY_TIME, iValue);
					// The label is refreshed from the store rather than from iValue, so it shows
					// the value that was written.
					lblCurrentValue.setText("Current Value: "+CF.readDataInt(getApplicationContext(), SysConstraint.KEY_ALARM_DELAY_TIME, 5)+" seconds");
				}
				catch (Exception e) {
					CF.alert(this, "Notification", "Please input a Number", "OK");
				}
			}
			else {
				CF.alert(this, "Error", "Please input a Number", "OK");
			}
		}
		else if (v.getId()==btnTest.getId()) {
			CF.alert(this, "Notification", "Put your phone to flat surface\nAfter beep sound pick up your phone", "OK");
		}
	}

	private void initHeader() {
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView lblTitle = (TextView) rlHeader.findViewById(R.id.lblTitle);
		LinearLayout llSetting = (LinearLayout) rlHeader.findViewById(R.id.llSetting);
		llSetting.setVisibility(View.GONE);
		llBack = (LinearLayout) rlHeader.findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		lblTitle.setText("Delay time alarm");
		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}
}
