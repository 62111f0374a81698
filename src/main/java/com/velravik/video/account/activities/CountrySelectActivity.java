/*
 * Lets the user pick a country calling code and returns it to the caller as a Serializable
 * CountryCode in the COUNTRYCODE extra, with RESULT_OK. The list first shows entries built from
 * two parallel string arrays, country names and phone codes. When AccountService's country-code
 * request succeeds, those entries are replaced in place by the server's list. The adapter and the
 * click handler share sourcelist, so a tap always returns the entry that its row shows.
 */
package com.velravik.video.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends BaseToolbarActivity
{
	private CountryCodeAdapter adapter;
	private List<CountryCode> sourcelist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_list);
		setup();
		setupToolbar(getString(R.string.select_country_code));
		ListView listview = (ListView) findViewById(R.id.list);
		sourcelist = new ArrayList<CountryCode>();
		String[] countries = getResources().getStringArray(R.array.country_array);
		String[] phoneCodes = getResources().getStringArray(R.array.phone_array);
		// The arrays are paired by index, so phone_array needs at least as many entries as
		// country_array.
		for (int i=0;i<countries.length;i++){
			sourcelist.add(new CountryCode(countries[i],phoneCodes[i],"",false));
		}
		adapter = new CountryCodeAdapter(sourcelist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> p, View v,int position, long id) 
			{
				Intent intent = new Intent();
				intent.putExtra("COUNTRYCODE", (Serializable) sourcelist.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void setup()
	{
		showProgress(this);
		AccountService.getAccountService(this).getCountryCode(new BaseSuccessResultHandler.onSuccessHander() {
			
			@Override
			public void handle(PlatformResult pResult) {
				// Clears and refills the same list object the adapter holds, so
				// notifyDataSetChanged is enough to redraw it.
				sourcelist.clear();
				sourcelist.addAll(((GetCountryCodesResult)pResult).getCountryCodeList());
				adapter.notifyDataSetChanged();
				// Removes the progress cover that showProgress put up once the list is loaded.
				hideProgress(mCover);
			}
		});
	}
	class CountryCodeAdapter extends BaseAdapter
	{
		private List<CountryCode> data;
		public CountryCodeAdapter(List<CountryCode> data)
		{
			this.data = data;
		}
		@Override
		public int getCount()
		{
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the Integer 0, not null, when there is no list.
			return data==null?0:data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on each call without reusing convertView, and labels it with
			// getCountryCode followed by getPhoneCode in brackets.
			TextView ret = (TextView) View.inflate(VelravikApplication.mContext, R.layout.country_item, null);
			ret.setText(data.get(position).getCountryCode()+"("+data.get(position).getPhoneCode()+")");
			return ret;
		}
	}
	/**
	 * Left empty, so this screen sets up no header view.
	 */
	@Override
	public void setHeaderView() {
	}
}
