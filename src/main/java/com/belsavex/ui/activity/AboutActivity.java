package com.belsavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.util.Utils;

import java.util.Calendar;

public class AboutActivity extends BaseToolbarActivity {

	private TextView app_number;
	private TextView privatePolicy;
	private TextView copyright;
	private ImageView mLogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMode((byte) 1);
		setTitle("关于我们");

		app_number = (TextView)findViewById(R.id.app_number);
		mLogo = (ImageView) findViewById(R.id.logo);
		// Long-pressing the logo opens the project mode screen
		mLogo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(AboutActivity.this, ProjectModeActivity.class);
				startActivity(intent);
				// Returning true consumes the long press, so a regular click is not also delivered
				// for the same touch.
				return true;
			}
		});

		String name = Utils.getAppVersionName(this);
		// A null or empty version name hides the label rather than formatting the string with a
		// blank version.
		if (TextUtils.isEmpty(name)) {
			app_number.setVisibility(View.GONE);
		}else{
		    app_number.setText(String.format(getString(R.string.app_number), name));
		}
		privatePolicy = (TextView)findViewById(R.id.private_policy);
		// Html.fromHtml turns the u tag into an underline span, so the text looks like a link.
		privatePolicy.setText(Html.fromHtml("<u>隐私政策</u>"));
		privatePolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutActivity.this, WebViewActivity.class);
				intent.putExtra("type",4);
				startActivity(intent);
			}
		});
		copyright = (TextView)findViewById(R.id.copyright);
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		String since = "2015";
		// In the start year or earlier only that year is shown; any later year gives a range
		// ending at the current year.
		if (curYear > 2015) {
			since = "2015 - " + curYear;
		}
		copyright.setText(String.format(getString(R.string.app_copyright), since));
	}
	
	@Override
	public int getContentViewId(){
		return R.layout.activity_about;
	}
}
