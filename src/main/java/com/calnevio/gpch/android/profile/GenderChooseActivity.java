/*
 * Shows a fixed three-entry gender list and returns the tapped entry as the "gender" extra with
 * RESULT_OK. The adapter's genders array feeds both the rows and the returned value, so a list
 * position maps directly to a string. The back button closes without setting a result.
 */
package com.calnevio.gpch.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;

public class GenderChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public ListView genderListView;
	public GenderAdapter genderAdapter;
	public ImageView backBtn;
	public TextView headerTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_gender);

		genderAdapter = new GenderAdapter();

		genderListView = (ListView) findViewById(R.id.currency_list);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		headerTxt = (TextView) findViewById(R.id.setting_header);

		genderListView.setAdapter(genderAdapter);
		genderListView.setOnItemClickListener(this);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		headerTxt.setText("Select Gender");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		Intent intent = new Intent();
		Utils.SOP("gender ==" + genderAdapter.genders[pos]);
		// The position indexes genders directly, so tapping the first row returns "Select" like
		// any other choice.
		intent.putExtra("gender", genderAdapter.genders[pos]);
		setResult(RESULT_OK, intent);
		finish();


	}

	public class GenderAdapter extends BaseAdapter {

		public String[] genders = {"Select","Male","Female"};

		/**
		 * Private, so only the enclosing activity can create the adapter.
		 */
		private GenderAdapter() {}

		@Override
		public int getCount() {
			Utils.SOP("currency ==" + genders.length);
			return genders.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; onItemClick reads genders directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, without reusing convertView.
			View view = getLayoutInflater().inflate(R.layout.list_view, null);
			TextView txt = (TextView)view.findViewById(R.id.list_view_text);
			txt.setText(genders[position]);

			return view;
		}

	}
}
