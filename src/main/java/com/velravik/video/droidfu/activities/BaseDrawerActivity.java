/*
 * Builds the left navigation drawer from a layout the caller has already inflated. setupDrawer
 * finds the DrawerLayout and the menu ListView, adds a profile header, fills three rows through
 * MenuItemAdapter, and then wires up the header image click, the header texts and an About footer.
 * Because the header takes list position 0, clicks on the adapter rows 0 to 2 arrive at positions
 * 1 to 3. The header texts are filled in later, when the account detail request succeeds.
 */
package com.velravik.video.droidfu.activities;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.localfile.LocalFileActivity;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.activities.AccountDetailActivity;
import com.velravik.video.activities.AboutUsActivity;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.share.activities.ShareManagerListActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.FileUtils;

import java.io.File;

/**
 * Description: 隐藏左侧抽屉的Activity
 */
public abstract class BaseDrawerActivity extends BaseHeaderActivity {
    protected DrawerLayout drawerLayout;
    private ListView navigationView;

    /**
     * Must run before setHeaderView, which looks the header image up inside navigationView. The
     * header is added before setAdapter, which older ListView versions require.
     */
    protected void setupDrawer(View layout) {
        drawerLayout = (DrawerLayout) layout.findViewById(R.id.drawer_layout);
        navigationView = (ListView) layout.findViewById(R.id.id_lv_left_menu);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View nav_header = mInflater.inflate(R.layout.nav_header, navigationView, false);
        navigationView.addHeaderView(nav_header);
        navigationView.setHeaderDividersEnabled(false);
        // Index i of names pairs with index i of icons, since the adapter reads both at the same
        // position. This order also decides which click position opens which screen.
        int[] names = {R.string.nav_item_account, R.string.nav_item_files, R.string.nav_item_share};
        int[] icons = {R.drawable.account, R.drawable.files, R.drawable.share};
        navigationView.setAdapter(new MenuItemAdapter(names, icons));
        setupToolbar(layout, navigationView);
        if (navigationView != null) {
            setHeaderOnClickListener((ImageView) navigationView.findViewById(R.id.header));
            setHeaderContent();
            setupDrawerContent(navigationView);
        }
    }

    private void setHeaderContent() {
        final TextView nickname = (TextView) navigationView.findViewById(R.id.nickname);
        final TextView telephone = (TextView) navigationView.findViewById(R.id.telephone);
        // The handler runs only when the request succeeds. It casts the result to
        // GetUserInfoResult, so the request must deliver that type.
        as.getAccountDetail(new BaseSuccessResultHandler.onSuccessHander() {
            @Override
            public void handle(PlatformResult result) {
                GetUserInfoResult ret = (GetUserInfoResult) result;
                String username = GlobalPrefs.getPreferences(VelravikApplication.mContext).getLastLoginAccountName();
                // A null or empty alias falls back to the last login account name, and the same
                // chosen text is stored through putCurrentAccLikeName.
                nickname.setText(TextUtils.isEmpty(ret.getUserInfo().getAlias())? username :ret.getUserInfo().getAlias());
                GlobalPrefs.getPreferences(VelravikApplication.mContext).putCurrentAccLikeName(TextUtils.isEmpty(ret.getUserInfo().getAlias())? username :ret.getUserInfo().getAlias());
                // A login name containing @ leaves the telephone line empty; any other login name
                // is shown there as is.
                telephone.setText(username.contains("@")? "" : username);
            }
        });
    }

    /**
     * Uses the bitmap that BitmapUtil.getSmallBitmap decodes from the local header path when that
     * file exists, and the bundled default image otherwise.
     */
    @Override
    public void setHeaderView() {
        headerView = (ImageView) navigationView.findViewById(R.id.header);
        if (new File(as.getLocalHeaderPath()).exists()) {
            headerView.setImageBitmap(BitmapUtil.getSmallBitmap(as.getLocalHeaderPath()));
        } else {
            headerView.setImageResource(R.drawable.default_header);
        }
    }

    protected void setupDrawerContent(ListView navigationView) {
        View footView = View.inflate(getApplicationContext(), R.layout.draw_menu_buttom, null);
        // The footer is added with no data and isSelectable false, so its row raises no item
        // clicks; only its About view reacts, through its own listener.
        navigationView.addFooterView(footView, null, false);
        footView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.start(BaseDrawerActivity.this, AboutUsActivity.class);
            }
        });
        navigationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap on it matches no case and does nothing.
                // Positions 1, 2 and 3 are the account, files and share rows.
                switch (position) {
                    case 1:
                        ActivityUtil.start(BaseDrawerActivity.this, AccountDetailActivity.class);
                        break;
                    case 2:
                        // Opens the local file browser on the record thumbnail, record and
                        // snapshot directories of the last logged-in account, and passes the
                        // session country.
                        String currentAccName = GlobalPrefs.getPreferences(BaseDrawerActivity.this).getLastLoginAccountName();
                        LocalFileActivity.startActivity(BaseDrawerActivity.this, FileUtils.getRecordThumbsDir(currentAccName).getAbsolutePath(), FileUtils.getRecordDir(currentAccName).getAbsolutePath(), FileUtils.getSnapshotDir(currentAccName).getAbsolutePath(),Session.getSession().getCountry());
                        break;
                    case 3:
                        ActivityUtil.start(BaseDrawerActivity.this, ShareManagerListActivity.class);
                        break;
                }
            }

            // Posts the close to a Handler on the current thread's looper, so the drawer shuts one
            // second after the call.
            private void closeDrawer(final ListView navigationView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(navigationView);
                    }
                }, 1000);
            }
        });
    }

    private void setupToolbar(View layout, ListView navigationView) {
    }


    /**
     * Supplies the menu rows from parallel arrays of string and drawable resource ids; getItem
     * returns the string resource id, not the text.
     */
    class MenuItemAdapter extends BaseAdapter {

        private int[] names;
        private int[] drawableLeftRes;

        public MenuItemAdapter(int[] names, int[] drawableLeftRes) {
            this.names = names;
            this.drawableLeftRes = drawableLeftRes;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getApplicationContext(), R.layout.menu_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            img.setImageResource(drawableLeftRes[position]);
            TextView menu_text = (TextView) view.findViewById(R.id.menu_text);
            menu_text.setText(getString(names[position]));
            View top1 = view.findViewById(R.id.divide_top);
            View top2 = view.findViewById(R.id.divide_top2);
            View bottom1 = view.findViewById(R.id.divide_bottom);
            View bottom2 = view.findViewById(R.id.divide_bottom2);
            // The first row shows top1 and bottom2, and the last row shows top2 and bottom1. The
            // middle row keeps its dividers as the layout inflates them, and a fresh row is
            // inflated on every call.
            switch (position) {
                case 0:
                    top1.setVisibility(View.VISIBLE);
                    bottom2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    top2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }
    }

}
