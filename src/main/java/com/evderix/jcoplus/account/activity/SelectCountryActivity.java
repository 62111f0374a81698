/*
 * Shows the country-code list and returns the tapped entry to the caller. onCreate asks
 * SelectCountryPresenterImpl for the list and shows a loading indicator. The presenter delivers
 * the list through showCountryCodeList, which cancels loading and appends the entries to
 * sourcelist, the same list the adapter renders. Tapping a row sets RESULT_OK with the chosen
 * CountryCode under "COUNTRYCODE" and finishes. The title bar's back button closes the screen
 * without setting a result.
 */
package com.evderix.jcoplus.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.cloud.R;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.account.presenter.impl.SelectCountryPresenterImpl;
import com.evderix.jcoplus.account.view.ISelectCountryView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity implements ISelectCountryView {

    @BindView(com.yunantong.iosapp.R.id.rl_title)
    TitleBarRelativeLayout trlTitle;

    /**
     * This id comes from com.velravik.cloud.R while the title id comes from the app's R. Both must
     * exist in activity_select_country.
     */
    @BindView(R.id.list)
    ListView listview;

    private SelectCountryPresenterImpl selectCountryPresenter;
    private CountryCodeAdapter adapter;
    /**
     * Owned here and shared by reference with the adapter, so adding entries and notifying the
     * adapter is enough to refresh the list.
     */
    private ArrayList<CountryCode> sourcelist = new ArrayList<>();
    /**
     * Replaced from the intent in initViews, where it becomes null if the caller sent no
     * "COUNTRYCODE" extra.
     */
    private CountryCode selectCountry = new CountryCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.yunantong.iosapp.R.layout.activity_select_country);
        selectCountryPresenter = new SelectCountryPresenterImpl((ISelectCountryView) this);
        ButterKnife.bind(this);

        // The list is requested after ButterKnife.bind, so listview is already bound when
        // showCountryCodeList sets the adapter.
        selectCountryPresenter.getCountryCodeList();
        loading();
        initViews();
    }

    private void initViews(){
        selectCountry = (CountryCode) getIntent().getSerializableExtra("COUNTRYCODE");
        trlTitle.setTitle(com.yunantong.iosapp.R.string.countrycode);
        trlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(SelectCountryActivity.this);
            }
        });
    }

    @Override
    public void showCountryCodeList(CountryCodeResult countryCodeResult) {
        cancelLoading();
        List<CountryCode> countryCodes = countryCodeResult.getCountryCodes();
        // Each call appends, so a second delivery adds its entries after the first ones.
        sourcelist.addAll(countryCodes);

        // The adapter is created once, on the first result; later results only notify it.
        if (adapter == null){
            adapter = new CountryCodeAdapter(this, sourcelist);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class CountryCodeAdapter extends BaseAdapter {
        private List<CountryCode> data;
        Activity context;

        public CountryCodeAdapter(Activity context, List<CountryCode> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? 0 : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Rows are inflated once and then reused, and the ViewHolder is stored as the tag, so
            // the child lookups happen only on inflate.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(com.yunantong.iosapp.R.layout.item_counrtylist_select, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setData(holder, position);

            return convertView;
        }

        private void setData(final ViewHolder holder, final int position){

            // Row text is regionName (phoneCode): a region named "Name" with phone code "123"
            // reads "Name (123)".
            holder.tvCountry.setText(data.get(position).getRegionName()+ " (" + data.get(position).getPhoneCode()+")");

            // The listener is set again on every bind, so it always uses the position the row
            // currently shows.
            holder.selectCountryRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.imgSelect.setVisibility(View.VISIBLE);
                    // Reads sourcelist, the same list the adapter was given, so position maps to
                    // the tapped entry.
                    selectCountry = sourcelist.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("COUNTRYCODE", sourcelist.get(position));
                    // The caller reads the result in its onActivityResult under the same
                    // "COUNTRYCODE" key.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    class ViewHolder{
        RelativeLayout selectCountryRl;
        ImageView imgCountryFlag;
        TextView tvCountry;
        ImageView imgSelect;

        public ViewHolder(View convertView) {
            selectCountryRl = (RelativeLayout) convertView.findViewById(com.yunantong.iosapp.R.id.select_country_layout);
            imgCountryFlag = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.img_flag_select_country);
            tvCountry = (TextView) convertView.findViewById(com.yunantong.iosapp.R.id.tv_country_select_country);
            imgSelect = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.img_selected_country);
        }
    }
}
