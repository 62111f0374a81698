/*
 * Builds the navigation drawer menu: a list with a profile header on top and three entries for
 * local files, shares and support. onCreateView wires the header and item clicks, and
 * onActivityCreated attaches the adapter. onResume fills the header from preferences and the
 * stored avatar before subscribing to EventBus, and onPause unsubscribes. While subscribed, a
 * posted LoadHttpBitmapThread event reloads the avatar. The host activity must be a
 * BaseMenuActivity, or the casts that hand it the header's avatar, nickname and telephone views
 * throw.
 */
package com.velravik.video.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.activities.SupportActivity;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.activities.AboutUsActivity;
import com.velravik.video.droidfu.activities.BaseMenuActivity;
import com.velravik.video.files.local.FileManagerActivity;
import com.velravik.video.share.activities.ShareManagerListActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.LoadHttpBitmapThread;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MenuFragment extends Fragment {
    private ListView mListview;
    private View nav_header;
    private AccountService as;
    public ImageView headerView;
    private TextView nickname;
    private TextView telephone;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.navigation_menu, null);
        mListview = (ListView) view.findViewById(R.id.id_lv_left_menu);
        as = AccountService.getAccountService(getContext());
        nav_header = View.inflate(getActivity(), R.layout.nav_header, null);
        // Adding the header shifts list positions by one: position 0 is the header, and adapter
        // rows 0, 1, 2 arrive as positions 1, 2, 3. It is added before onActivityCreated sets the
        // adapter, which older Android versions require.
        mListview.addHeaderView(nav_header);
        mListview.setHeaderDividersEnabled(false);
        ((BaseMenuActivity) getActivity()).setHeaderOnClickListener(nav_header.findViewById(R.id.header));
        ((BaseMenuActivity) getActivity()).setHeaderOnClickListener(nav_header.findViewById(R.id.nickname));
        ((BaseMenuActivity) getActivity()).setHeaderOnClickListener(nav_header.findViewById(R.id.telephone));

        // The about entry lives in the menu layout itself, outside the list, so it has its own
        // click listener.
        view.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.startRL(getActivity(), AboutUsActivity.class);
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header, so 1 is files, 2 is shares and 3 is support; a click
                // at position 0 matches no case and does nothing.
                switch (position) {
                    case 1: {
                        // The three folders are per account, derived from the last logged-in
                        // account name; that account's thumbnail, recording and snapshot
                        // directories are passed as absolute paths.
                        String currentAccName = GlobalPrefs.getPreferences(getActivity())
                                .getLastLoginAccountName();
                        FileManagerActivity.startActivity(getActivity(),
                                FileUtils.getRecordThumbsDir(currentAccName).getAbsolutePath(),
                                FileUtils.getRecordDir(currentAccName).getAbsolutePath(),
                                FileUtils.getSnapshotDir(currentAccName).getAbsolutePath());

                        // The slide animation applies to the activity just started, so it must
                        // come right after the start call.
                        getActivity().overridePendingTransition(R.anim.open_enter_slide_from_left, R.anim.open_exit_slide_from_left);
                        break;
                    }
                    case 2:
                        ActivityUtil.startByFade(getActivity(), ShareManagerListActivity.class);
                        break;
                    case 3:
                        SupportActivity.startActivity(getActivity());
                        break;
                }
            }
        });

        return view;
    }

    private void setHeaderContent() {
        nickname = (TextView) nav_header.findViewById(R.id.nickname);
        telephone = (TextView) nav_header.findViewById(R.id.telephone);
        // The telephone line shows the last login account name. The nickname comes from the
        // application-wide field and is also saved to preferences as the current account's name.
        String username = GlobalPrefs.getPreferences(VelravikApplication.mContext).getLastLoginAccountName();
        nickname.setText(VelravikApplication.nickname);
        GlobalPrefs.getPreferences(VelravikApplication.mContext).putCurrentAccLikeName(VelravikApplication.nickname);
        telephone.setText(username);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed on every resume, so changes made in other screens show when the
        // drawer comes back.
        setHeaderContent();
        setHeaderView();

        // Registering here and unregistering in onPause means events arrive only while the
        // fragment is resumed. The pairing also keeps each resume to a single registration, since
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void setHeaderView() {
        headerView = (ImageView) nav_header.findViewById(R.id.header);

        // 本地头像
        if (new File(as.getLocalHeaderPath()).exists()) {
            // A stored local avatar file takes priority and is decoded through
            // BitmapUtil.getSmallBitmap rather than at full size; without the file, the default
            // header drawable is shown.
            headerView.setImageBitmap(BitmapUtil.getSmallBitmap(as.getLocalHeaderPath()));
        } else {
            headerView.setImageResource(R.drawable.default_header);
        }
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread whenever a
     * LoadHttpBitmapThread is posted, hence the unused-warning suppression; it re-reads the local
     * avatar file.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoadHttpBitmapThread headThread) {
        setHeaderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // names and icons are parallel arrays: index i of each describes adapter row i, so they
        // must keep the same length and order. That order must also match click positions 1 to 3
        // in onCreateView.
        int[] names = {
                R.string.nav_item_files,
                R.string.nav_item_share,
                R.string.nav_item_support
        };
        int[] icons = {
                R.drawable.folder,
                R.drawable.share,
                R.drawable.support
        };
        mListview.setAdapter(new MenuItemAdapter(names, icons));
    }

    class MenuItemAdapter extends BaseAdapter {
        private int[] names;
        private int[] drawableLeftRes;

        public MenuItemAdapter(int[] names, int[] drawableLeftRes) {
            super();
            this.names = names;
            this.drawableLeftRes = drawableLeftRes;
        }

        @Override
        public int getCount() {
            // The count comes from names alone, so drawableLeftRes must be at least as long or
            // getView fails on the missing index.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed string resource id, not the text.
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored.
            View v = View.inflate(getActivity(), R.layout.menu_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            img.setImageResource(drawableLeftRes[position]);
            TextView menu_text = (TextView) v.findViewById(R.id.menu_text);
            menu_text.setText(getString(names[position]));
            View div1 = v.findViewById(R.id.divide_top);
            View div2 = v.findViewById(R.id.divide_top2);
            View div3 = v.findViewById(R.id.divide_bottom);
            View div4 = v.findViewById(R.id.divide_bottom2);
            // Only the first and last rows get extra dividers: row 0 shows divide_top and
            // divide_bottom2, row 2 shows divide_top2 and divide_bottom, and row 1 keeps the
            // layout's default visibility.
            switch (position) {
                case 0:
                    div1.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return v;
        }

    }

}
