/*
 * Filters the application's preloaded devices by a typed pattern and shows earlier successful
 * searches as suggestions. Each text change runs search(). If saved history entries contain the
 * text, they fill the suggestion list. Otherwise the devices whose alias or id contain the text,
 * ignoring case, are shown as cards, with an empty view when none match. Pressing the keyboard's
 * search key or tapping a suggestion submits the text: the cards are refreshed and the text is
 * recorded in the history database, which is opened in onCreate and closed in onDestroy. Back, the
 * cancel button and losing focus with empty text each close the screen with a fade.
 */
package com.velravik.video.activities;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.CardAdapter;
import com.velravik.video.device.entities.Device;
import com.velravik.video.entities.SearchResult;
import com.velravik.video.util.HistoryDb;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.StringUtils;
import com.velravik.video.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the preloaded devices by alias or device id.
 * <p>When user type any input, this activity will display keyword tips and search result using {@link
 * #mSearchKeyAdapter}, {@link #mCardAdapter}
 */
public class SearchActivity extends Activity implements TextWatcher,View.OnFocusChangeListener {

	private ClearEditText mSearchEt;
	private Button mCancel;
	/**
	 * mSearchKeyListView holds history suggestions and mListView holds device cards; search()
	 * shows one or the other depending on whether any history entry matches.
	 */
	private ListView mSearchKeyListView, mListView;
	private CardAdapter mCardAdapter;
	private SearchKeyAdapter mSearchKeyAdapter;
	private SQLiteDatabase db;
	/**
	 * Handed to mCardAdapter and only ever cleared and refilled in place, never reassigned, so the
	 * adapter keeps seeing it after notifyDataSetChanged.
	 */
	private List<Device> mDeviceList;
	/**
	 * Backing list of mSearchKeyAdapter, refilled in place by search() and emptied by
	 * clearSearch().
	 */
	private List<SearchResult> mSearchKeys;
	private View mEmptyView;
	private View mLayout;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand and kept because its click listener and background colour are changed
		// later; child views are looked up through it before setContentView.
		mLayout = getLayoutInflater().inflate(R.layout.activity_search, null);
		mSearchEt = (ClearEditText) mLayout.findViewById(R.id.edit_text);
		mCancel = (Button) mLayout.findViewById(R.id.cancel);
		setOnFoucusChanged();
		setActionListener();
		mSearchEt.setTextWatcher(this);
		mListView = (ListView) mLayout.findViewById(R.id.list);
		// The stub is inflated once and hidden at once; search() hides it again on every edit and
		// updateResult shows it only when a non-empty pattern matches nothing.
		mEmptyView = ((ViewStub) mLayout.findViewById(R.id.empty_sub)).inflate();
		mEmptyView.setVisibility(View.GONE);
		mSearchKeyListView = (ListView) mLayout.findViewById(R.id.search_keys);
		setOnCancel();
		mDeviceList = new ArrayList<>();
		mCardAdapter = new CardAdapter(this, mDeviceList);
		mListView.setAdapter(mCardAdapter);
		mSearchKeys = new ArrayList<>();
		mSearchKeyAdapter = new SearchKeyAdapter(this, mSearchKeys, mSearchEt);
		mSearchKeyListView.setAdapter(mSearchKeyAdapter);
		setContentView(mLayout);
		// Used by searchKeys and submitSearch, and closed in onDestroy.
		db = HistoryDb.getWritableDatabase(this);
	}

	public void setActionListener() {
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action submits; any other action returns false so the default
				// editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = StringUtils.getEdtText(mSearchEt);
					submitSearch(text);
					hideSoftKeyboard(SearchActivity.this);
					handled = true;
				}
				return handled;
			}
		});
	}

	public void hideSoftKeyboard(Activity activity) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager != null) {
			// Hiding runs on a separate thread, and any exception thrown while hiding, including
			// one caused by no view having focus, is printed and ignored.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void setOnCancel() {
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSearchActivity();
			}
		});
		// Tapping the background closes the screen only when the box is empty; with text present
		// it just dismisses the keyboard so the results stay visible.
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(StringUtils.getEdtText(mSearchEt))) {
					finishSearchActivity();
				} else {
					hideSoftKeyboard(SearchActivity.this);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed and sent through finishSearchActivity so it uses the same fade as
		// cancel.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishSearchActivity();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void finishSearchActivity() {
		finish();
		// Called right after finish so the closing uses the fade animations.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void search() {
		mEmptyView.setVisibility(View.GONE);
		String text = StringUtils.getEdtText(mSearchEt);
		// Example: typing "ca" when history holds "camera" and "cabin" shows both as suggestions
		// and leaves the cards unchanged; typing "zz" with no matching history hides the
		// suggestions and filters the devices by "zz".
		if (!TextUtils.isEmpty(text)) {
			List<SearchResult> searchKeys = searchKeys(text);
			if (ListUtils.isEmpty(searchKeys)) {
				mSearchKeyListView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(text)) {
					updateResult(text);
				} else {
					clearSearch();
				}
			} else {
				// 有搜索记录，显示搜索记录。
				mSearchKeys.clear();
				mSearchKeys.addAll(searchKeys);
				mSearchKeyAdapter.notifyDataSetChanged();
				mSearchKeyListView.setVisibility(View.VISIBLE);
			}
		} else {
			clearSearch();
		}
	}

	/**
	 * Leaves the suggestion list's visibility unchanged; search() has already hidden the empty
	 * view before reaching this.
	 */
	public void clearSearch() {
		mDeviceList.clear();
		mSearchKeys.clear();
		mSearchKeyAdapter.notifyDataSetChanged();
		mCardAdapter.notifyDataSetChanged();
	}

	private void updateResult(String text) {
		List<Device> list = filterName(text);
		mDeviceList.clear();
		mDeviceList.addAll(list);
		mCardAdapter.notifyDataSetChanged();
		// Example: with the pattern "xyz" and no alias or id containing it, the card list becomes
		// empty and the empty view is shown.
		if (ListUtils.isEmpty(list) && !TextUtils.isEmpty(text)) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	private void submitSearch(String text) {
		updateResult(text);
		// Only a submitted search that matched at least one device is written to history under
		// "TAG_VIDEO". searchKeys() reads back the same tag, so searches that found nothing
		// never come back as suggestions.
		if (ListUtils.isNotEmpty(mDeviceList)) {
			HistoryDb.insertOrUpdate(db, "TAG_VIDEO", text);
		}
	}

	private List<SearchResult> searchKeys(String text) {
		// Reads every history entry under the tag, in the order the query returns, and keeps those
		// containing the typed text case-sensitively, unlike filterName; "Cam" matches "Camera"
		// but not "camera". Returns an empty list when the query gives null.
		List<String> keys = HistoryDb.getText(HistoryDb.queryByTagAndSearchTimes(db, "TAG_VIDEO"));
		List<SearchResult> results = new ArrayList<>();
		if (keys != null) {
			for (String key : keys) {
				if (key.contains(text)) {
					results.add(new SearchResult(key));
				}
			}
			return results;
		}
		return results;
	}

	@Override
	protected void onDestroy() {
		// Releases the database opened in onCreate before the activity is torn down.
		db.close();
		super.onDestroy();
	}

	/**
	 * Walks VelravikApplication.preLoadDevice in order and keeps each device whose alias or id
	 * contains the pattern ignoring case; returns a new list, empty when nothing matches.
	 */
	public List<Device> filterName(String pattern) {
		List<Device> tmpList = new ArrayList<>();
		for (Device device : VelravikApplication.preLoadDevice) {
			if (StringUtils.containsIgnoreCase(device.getAlias(), pattern)
					|| StringUtils.containsIgnoreCase(device.getDeviceId(), pattern)) {
				tmpList.add(device);
			}
		}
		return tmpList;
	}

	private void setOnFoucusChanged(){
		mSearchEt.setOnFocusChangeListener(this);
	}

	/**
	 * Renders suggestion rows; tapping the row, its title or its up arrow copies that suggestion
	 * into the search box and submits it.
	 */
	class SearchKeyAdapter extends ArrayAdapter<SearchResult> {
		private boolean mAnimate;
		int count = 0;
		private EditText mSearch;

		public SearchKeyAdapter(Context context, List<SearchResult> options, EditText search) {
			super(context, 0, options);
			mSearch = search;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SearchResult option = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_option, parent, false);
				if (mAnimate) {
					Animation anim1 = AnimationUtils.loadAnimation(getContext(),
							R.anim.anim_down);
					anim1.setDuration(400);
					convertView.startAnimation(anim1);
					if (count == getCount()) {
						mAnimate = false;
					}
					count++;
				}
			}
			convertView.setClickable(true);
			View border = convertView.findViewById(R.id.border);
			// Rows are recycled, so the border is set on every call: visible only for the first
			// row and hidden for the rest.
			if (position == 0) {
				border.setVisibility(View.VISIBLE);
			} else {
				border.setVisibility(View.GONE);
			}
			final TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(option.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			icon.setImageDrawable(option.icon);
			ImageView up = (ImageView) convertView.findViewById(R.id.up);
			View.OnClickListener onSelectedListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSearchKeyListView.setVisibility(View.GONE);
					// The focus and text listeners are detached while the text is replaced, so
					// this change in code neither reruns search() and reopens the list nor
					// triggers the focus-loss close, and they are reattached after the submit.
					mSearch.setOnFocusChangeListener(null);
					mSearchEt.setTextWatcher(null);
					mSearch.setText(title.getText().toString());
					// Moves the cursor to the end of the inserted suggestion.
					mSearch.setSelection(mSearch.getText().length());
					submitSearch(mSearch.getText().toString());
					mSearch.setOnFocusChangeListener(SearchActivity.this);
					mSearchEt.setTextWatcher(SearchActivity.this);
					hideSoftKeyboard(SearchActivity.this);
				}
			};
			title.setOnClickListener(onSelectedListener);
			convertView.setOnClickListener(onSelectedListener);
			up.setOnClickListener(onSelectedListener);
			return convertView;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, whether typing or clearing, reruns the full suggestion-or-results decision.
		search();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The background is grey while any text is present and transparent when the box is empty,
		// the same condition on which a background tap closes the screen.
		if (TextUtils.isEmpty(StringUtils.getEdtText(mSearchEt))) {
			mLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			mLayout.setBackgroundColor(getResources().getColor(R.color.grey_f0f0f0));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// 用户触碰其他控件，确定软键盘消失。
			hideSoftKeyboard(SearchActivity.this);
			// When focus has gone to the cancel button the screen closes even with text present;
			// otherwise it closes only if the box is empty.
			if (mCancel.isFocused()) {
				finishSearchActivity();
			} else if (TextUtils.isEmpty(StringUtils.getEdtText(mSearchEt))) {
				finishSearchActivity();
			}
		}
	}
}
