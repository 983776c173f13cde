/*
 * Sets or changes the password held under SysConstraint.KEY_PASSWORD, in one of two modes chosen
 * by the boolean extra EXTRA_IS_FIRST_TIME in the starting intent. In first-time mode the
 * old-password row and the back control are hidden and the system back key is ignored, so back
 * navigation stays blocked until a password is saved. In change mode the entered old password must
 * equal the value returned by CF.readDataString before a new one is accepted. onCreate reads the
 * extra before initHeader and initData, because both branch on isFirstTime. Every field is trimmed
 * before it is checked or saved.
 */
package com.melraria.pickupalert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class SetupKeyActivity extends BaseActivity implements View.OnClickListener 
{
	private Button btnPassword;
	private EditText txtOldPassword;
	private EditText txtPassword;
	private EditText txtRePassword;
	
	private TextView lblSetupTitle;
	private TextView lblSetupTitle2;
	private TextView lblOldPassword;
	private TextView lblNewPassword;
	
	private LinearLayout llBack;
	
	/**
	 * Key of the intent extra; MenuActivity passes false under it to open change mode.
	 */
	public static String EXTRA_IS_FIRST_TIME = "EXTRA_IS_FIRST_TIME";
	/**
	 * Read from the intent in onCreate; it drives header visibility, the back-key override, the
	 * texts shown and which validation path onClick takes.
	 */
	private boolean isFirstTime = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initHeader()
	{
		RelativeLayout rlHeader = (RelativeLayout)findViewById(R.id.layout_header);
		TextView lblTitle = (TextView)rlHeader.findViewById(R.id.lblTitle);
		lblTitle.setText("Setup Password");
		LinearLayout llSetting = (LinearLayout)rlHeader.findViewById(R.id.llSetting);
		llSetting.setVisibility(View.GONE);
		llBack = (LinearLayout)rlHeader.findViewById(R.id.llBack);
		
		// In first-time mode the back control is hidden and gets no click listener, so only the
		// change-mode path can reach the llBack branch of onClick.
		if(isFirstTime)
		{
			llBack.setVisibility(View.GONE);
		}
		else
		{
			llBack.setOnClickListener(this);
		}
		
		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is swallowed in first-time mode; the save paths call super.onBackPressed directly
		// to get past this override.
		if(!isFirstTime)
		{
			super.onBackPressed();
		}
	}
	
	private void initLayout()
	{
		btnPassword = (Button)findViewById(R.id.btnPassword);
		btnPassword.setOnClickListener(this);
		
		txtOldPassword = (EditText)findViewById(R.id.txtOldPassword);
		txtPassword = (EditText)findViewById(R.id.txtPassword);
		txtRePassword = (EditText)findViewById(R.id.txtRePassword);
		
		lblSetupTitle = (TextView)findViewById(R.id.lblSetupTitle);
		lblSetupTitle2 = (TextView)findViewById(R.id.lblSetupTitle2);
		lblOldPassword = (TextView)findViewById(R.id.lblOldPassword);
		lblNewPassword = (TextView)findViewById(R.id.lblNewPassword);
		
		CF.setFont(getAssets(), lblOldPassword, SysConstraint.FONT_BOLD);
		CF.setFont(getAssets(), lblNewPassword, SysConstraint.FONT_BOLD);
		CF.setFont(getAssets(), lblSetupTitle, SysConstraint.FONT_BOLD);
		CF.setFont(getAssets(), lblSetupTitle2, SysConstraint.FONT_BOLD);
		CF.setFont(getAssets(), txtOldPassword, SysConstraint.FONT_LIGHT);
		CF.setFont(getAssets(), txtPassword, SysConstraint.FONT_LIGHT);
		CF.setFont(getAssets(), txtRePassword, SysConstraint.FONT_LIGHT);
		CF.setFont(getAssets(), btnPassword, SysConstraint.FONT_MEDIUM);
	}
	
	private void initData()
	{
		lblSetupTitle.setText("Setup your password");
		
		// First-time mode hides the old-password label and field, because there is no earlier
		// password to confirm.
		if(isFirstTime)
		{
			lblOldPassword.setVisibility(View.GONE);
			txtOldPassword.setVisibility(View.GONE);
			lblSetupTitle2.setText("First time using this application, you must set a password.\n\n "
					+ "This password is used for you to stop the alarm.");
		}
		else
		{
			lblSetupTitle2.setText("This password is used for you to stop the alarm");
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_key_layout);
        // Must come before initHeader and initData, which both read isFirstTime.
        isFirstTime = this.getIntent().getExtras().getBoolean(EXTRA_IS_FIRST_TIME, false);
        
        initHeader();
        initLayout();
        initData();
        initAdmob();
    }

	@Override
	public void onClick(View v) 
	{
		// Change-mode checks run in a fixed order: old password not empty, new and repeat not
		// empty, old equals the value read, new equals repeat, then write. For example, old "abc"
		// matching the read value, with new " xyz " and repeat "xyz", trims both to "xyz", so
		// "xyz" is saved.
		if(v.getId() == btnPassword.getId())
		{
			if(!isFirstTime)
			{
				if(txtOldPassword.getText().toString().trim().length() > 0)
				{
					if(txtPassword.getText().toString().trim().length() > 0 && txtRePassword.getText().toString().trim().length() > 0)
					{
						String oldPassword = CF.readDataString(getApplicationContext(), SysConstraint.KEY_PASSWORD, "");
						if(txtOldPassword.getText().toString().trim().equals(oldPassword))
						{
							if(txtPassword.getText().toString().trim().equals(txtRePassword.getText().toString().trim()))
							{
								CF.writeData(getApplicationContext(), SysConstraint.KEY_PASSWORD, txtPassword.getText().toString().trim());
								Toast.makeText(this, "Password changed successfully!", Toast.LENGTH_LONG).show();
								// Calls super directly, so the screen closes after a successful
								// save regardless of the override.
								super.onBackPressed();
							}
							else
							{
								CF.alert(this, "Alert", "New Password do not match!", "OK");
							}
						}
						else
						{
							CF.alert(this, "Alert", "Old Password do not match", "OK");
						}
					}
					else
					{
						CF.alert(this, "Alert", "Please enter your New Password !", "OK");
					}
				}
				else
				{
					CF.alert(this, "Alert", "Please enter your Old Password !", "OK");
				}
			}
			else
			{
				// First-time path skips the old-password check and only requires two non-empty,
				// equal entries after trimming.
				if(txtPassword.getText().toString().trim().length() > 0 && txtRePassword.getText().toString().trim().length() > 0)
				{
					if(txtPassword.getText().toString().trim().equals(txtRePassword.getText().toString().trim()))
					{
						CF.writeData(getApplicationContext(), SysConstraint.KEY_PASSWORD, txtPassword.getText().toString().trim());
						Toast.makeText(this, "Password changed successfully!", Toast.LENGTH_LONG).show();
						// Calling super here is the only way the first-time screen closes itself,
						// since the overridden onBackPressed ignores back in that mode.
						super.onBackPressed();
					}
					else
					{
						CF.alert(this, "Alert", "Password do not match!", "OK");
					}
				}
				else
				{
					CF.alert(this, "Alert", "Please enter your Password !", "OK");
				}
			}
		}
		else if(v.getId() == llBack.getId())
		{
			// Reached only in change mode, because llBack gets a listener only when isFirstTime is
			// false.
			super.onBackPressed();
		}
	}

}
