/*
 * Drop-down adapter for a ClearEditText that lists saved account names, each row with a delete
 * button. The first filter call snapshots mList into mUnfilteredData. Each prefix filter then
 * selects from that snapshot, and publishResults swaps mList for the result, so getCount, getItem
 * and getView all follow the filtered list. Deleting a row removes the name from the adapter's
 * lists under mFilterLock and rewrites the comma-separated history preference. If the name was the
 * last-login account, its saved name and password are cleared. The drop-down closes once no rows
 * remain.
 */
package com.evderix.jcoplus.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LoginAccountAdapter extends ArrayAdapter<String> implements
        Filterable {

    private Context context;
    /**
     * Created lazily by getFilter; the three-argument constructor creates it at once, the
     * four-argument one leaves it null until getFilter is called.
     */
    public ArrayFilter mFilter;
    /**
     * The list actually displayed: first the caller's list, then replaced by every filter result.
     */
    private List<String> mList;
    private ClearEditText clearEditText;

    /**
     * The resource id only goes to ArrayAdapter; getView always inflates login_account_adapter.
     */
    public LoginAccountAdapter(Context context, ClearEditText clearEditText,
                               int resource, List<String> list) {
        super(context, resource, list);
        this.context = context;
        this.mList = list;
        this.clearEditText = clearEditText;
    }

    public LoginAccountAdapter(Context context, ClearEditText clearEditText,
                               List<String> list) {
        this(context, clearEditText, 0, list);
        this.mList = list;
        this.context = context;
        mFilter = getFilter();
    }

    @Override
    public int getCount() {
        // Counts come from mList, not ArrayAdapter's storage, so they reflect the current filter.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Standard row recycling: the holder is stored in the view tag and reused with
        // convertView.
        if (convertView == null) {
            view = View.inflate(context, R.layout.login_account_adapter, null);
            holder = new ViewHolder();
            holder.mAcc = (TextView) view.findViewById(R.id.account_name);
            holder.mDelete = (Button) view.findViewById(R.id.account_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final String userName = mList.get(position);
        if (userName != null) {
            holder.mAcc.setText(userName);
            // The listener is rebound on each bind, so a recycled row deletes the name it
            // currently shows.
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is removed from ArrayAdapter's storage, mList and the filter's
                    // unfiltered copy.
                    synchronized (mFilterLock) {
                        remove(userName);
                        mList.remove(userName);
                        // The snapshot is null before any filtering. After an empty-prefix filter
                        // it is the very same object as mList, so this check avoids a second
                        // removal from one list.
                        if (mUnfilteredData != null && mUnfilteredData != mList) {
                            mUnfilteredData.remove(userName);
                        }
                    }
                    String history = SharedPreferencesUtil.getHistoryAccountName();
                    if (!TextUtils.isEmpty(history)) {
                        // Only the first matching history entry is removed; deleting "a" from
                        // "a,b,a" leaves "b,a".
                        List<String> spLists = new ArrayList<String>(Arrays.asList(history.split(",")));
                        Iterator<String> spListsIt = spLists.iterator();
                        while (spListsIt.hasNext()) {
                            if (spListsIt.next().equals(userName)) {
                                spListsIt.remove();
                                break;
                            }
                        }
                        // Rejoins with commas and no trailing comma; an empty list becomes "".
                        String spStr = "";
                        if (!DataUtil.isEmpty(spLists)) {
                            int len = spLists.size();
                            for (int i = 0; i < len; i++) {
                                spStr += spLists.get(i);
                                if (i < len - 1) {
                                    spStr += ",";
                                }
                            }
                        }
                        String strLastLoginName = SharedPreferencesUtil
                                .getLastLoginAccountName();
                        // Clearing the last-login name and password means the welcome screen's
                        // auto-login check, which needs both nonempty, no longer picks this
                        // account.
                        if (strLastLoginName.equals(userName)) {
                            SharedPreferencesUtil.setLastLoginAccountName("");
                            SharedPreferencesUtil.setAccountPwd(userName, "");
                        }
                        SharedPreferencesUtil.setHistoryAccountName(spStr);

                        // All preference updates and this dismissal run only when the stored
                        // history is nonempty.
                        if (getCount() <= 0 && clearEditText.isShown()) {
                            clearEditText.dismissDropDown();
                        }
                    }
                }
            });
        }
        return view;
    }

    class ViewHolder {
        public TextView mAcc;
        public Button mDelete;
    }

    /**
     * Full list copied from mList on the first filter call and used as the source for every later
     * filter; guarded by mFilterLock together with deletes.
     */
    private ArrayList<String> mUnfilteredData;

    private final Object mFilterLock = new Object();

    @Override
    public ArrayFilter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    class ArrayFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Filtering runs on a Filter worker thread while deletes run on the UI thread, so
            // creating and copying the snapshot share the lock.
            synchronized (mFilterLock) {
                if (mUnfilteredData == null) {
                    mUnfilteredData = new ArrayList<String>(mList);
                }
            }
            if (prefix == null || prefix.length() == 0) {
                // An empty prefix returns the snapshot itself, not a copy, so mList becomes that
                // same object after publishing.
                ArrayList<String> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString();
                ArrayList<String> unfilteredValues;
                synchronized (mFilterLock) {
                    // Copied under the lock so a concurrent delete cannot disturb the iteration
                    // below.
                    unfilteredValues = new ArrayList<String>(mUnfilteredData);
                }
                int count = unfilteredValues.size();

                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String str = unfilteredValues.get(i);
                    if (str != null) {
                        // Case-sensitive prefix match with null entries skipped; for example,
                        // prefix "138" keeps "13800000000" but drops "13900000000".
                        if (str.startsWith(prefixString)) {
                            newValues.add(str);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // publishResults runs on the UI thread; a zero count invalidates the data set instead
            // of notifying a change.
            mList = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
