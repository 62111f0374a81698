/*
 * Backs the drop-down of saved account names on a ClearEditText. Each row shows a portrait, the
 * name and a delete button, and typing filters the rows by prefix. The filter copies the first
 * list it sees into mUnfilteredData and swaps mList for each result, so getCount, getItem and
 * getView always read the latest filtered list. Deleting a row removes the name from the adapter's
 * lists and rewrites the comma-separated history and last-login entries in GlobalPrefs.
 */
package com.velravik.video.account.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.R;
import com.velravik.video.util.AccountUtil;
import com.velravik.video.widget.CircleImageView;
import com.velravik.video.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class AccAdapter extends ArrayAdapter<String> implements Filterable
{
	/**
	 * Rows are drawn from this list. It starts as the constructor's list and is replaced by each
	 * filter result, which may be mUnfilteredData itself.
	 */
	private List<String> mList;
	private Context context;
	public ArrayFilter mFilter;
	/**
	 * Snapshot of all names, taken on the first filter pass; null until then.
	 */
	private ArrayList<String> mUnfilteredData;
	private ClearEditText clearEditText;

	public AccAdapter(Context context, ClearEditText clearEditText, int textViewResourceId, List<String> objects)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		mList = objects;		
		this.clearEditText = clearEditText;
	}
	
	/**
	 * Sets mFilter eagerly; the four-argument constructor leaves it to getFilter to create on
	 * first use.
	 */
	public AccAdapter(Context context,ClearEditText clearEditText, List<String> data)
	{
		this(context, clearEditText, 0, data);
		this.mList = data;
		this.context = context;
		mFilter = getFilter();
	}

	/**
	 * Counts mList rather than the base ArrayAdapter's list, so the count follows the latest
	 * filter result.
	 */
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	public String getItem(int position)
	{
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = null;
		ViewHolder viewHolder = null;
		// Inflates a row and caches its child views in a ViewHolder tag only when no recycled view
		// is offered; recycled rows reuse the cached views.
		if (convertView == null)
		{
			view = View.inflate(context, R.layout.add_device_account_adapter, null);

			viewHolder = new ViewHolder();

			viewHolder.mHead = (CircleImageView) view.findViewById(R.id.account_head);
			viewHolder.mAcc = (TextView) view.findViewById(R.id.account_name);
			viewHolder.mDelete = (Button) view.findViewById(R.id.account_delete);

			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		final String username = mList.get(position);
		if (username != null)
		{

			AccountUtil.setAccPortrait(context, username, viewHolder.mHead, null,true);

			viewHolder.mAcc.setText(username);
			// The listener is set on every bind because a recycled row may still carry a listener
			// for another name.
			viewHolder.mDelete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					String[] list ={username};
					// Removes the name from the base ArrayAdapter list and from mList, which after
					// filtering can be a different list.
					AccAdapter.this.remove(username);
					AccAdapter.this.mList.remove(username);
					// Skipped when mList is the snapshot itself, as after an empty-prefix filter,
					// so the name is not removed from that list a second time.
					if (mUnfilteredData != null && mUnfilteredData != AccAdapter.this.mList)
					{
						mUnfilteredData.remove(username);
					}
					// History is stored as a comma-separated list with a trailing comma
					String oldUsernameStr = GlobalPrefs.getPreferences(context).getHistoryAccountName();
					// Drops the trailing comma. This requires a non-empty history, because
					// substring(0, -1) throws. The whole entry and its separator are removed:
					// "ann,bob," becomes "ann,".
					oldUsernameStr = oldUsernameStr.substring(0, oldUsernameStr.length()-1);
					// contains is a substring test; the replace below changes only a whole entry
					// between commas, and the added outer commas let the first and last entries
					// match too.
					if(oldUsernameStr.contains(username))
					{
						oldUsernameStr = ("," + oldUsernameStr + ",").replace("," + username + ",", ",").substring(1);
					}
					// Deleting the last-logged-in account also clears that name and its saved
					// password.
					if (GlobalPrefs.getPreferences(context).getLastLoginAccountName().equals(username))
					{
						GlobalPrefs.getPreferences(context).putLastLoginAccountName("");
						GlobalPrefs.getPreferences(context).putAccountPwd(username, "");
					}
					GlobalPrefs.getPreferences(context).putHistoryAccountName(oldUsernameStr);
					// Once no rows remain, the drop-down is closed, but only while the edit box is
					// shown.
					if (getCount() <=0 && clearEditText.isShown())
					{
						clearEditText.dismissDropDown();
					}
				}
			});
		}
		return view;
	}

	@Override
	public ArrayFilter getFilter()
	{
		// One filter is created on first use and then reused.
		if (mFilter == null)
		{   
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	class ArrayFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();
			// The snapshot is taken once, from whatever mList holds at the first filter call;
			// later filters match against it, not against mList.
			if (mUnfilteredData == null)
			{
				mUnfilteredData = new ArrayList<String>(mList);
			}
            // A null or empty prefix returns the snapshot list itself, not a copy, so mList and
            // mUnfilteredData become the same object.
            if (prefix == null || prefix.length() == 0)
            {
                ArrayList<String> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } 
            else
            {	
            	
				String prefixString = prefix.toString();
				ArrayList<String> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();
				ArrayList<String> newValues = new ArrayList<String>(count);
				for (int i = 0; i < count; i++)
				{
					String userEntity = unfilteredValues.get(i);
					// Case-sensitive prefix match that skips null entries: prefix "bo" over [ann,
					// bob, bonnie] yields [bob, bonnie].
					if (userEntity != null && userEntity.startsWith(prefixString))
					{
						newValues.add(userEntity);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{		
			// Runs on the UI thread. An empty result invalidates the data set instead of only
			// notifying a change.
			mList = (List<String>) results.values;
			if (results.count > 0)
			{
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}
		}
	}

	class ViewHolder
	{
		public CircleImageView mHead;
		public TextView mAcc;
		public Button mDelete;
	}
}
