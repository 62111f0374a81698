/*
 * A popup window listing channel numbers with a mark beside the selected one; tapping a row
 * selects that channel and reports it to an optional listener. The back icon and touches outside
 * the window dismiss it. The constructor halves the requested height, sets touch behaviour, then
 * initViews finds the list and back icon in the content view and attaches the adapter, and
 * initEvents adds the click handlers. The adapter reads mDatas and mSelectChannel directly, so
 * changing the selection and calling notifyDataSetChanged redraws the marks.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.video.R;

import java.util.List;

public class PopupWindowForListView extends PopupWindow {

	/**
	 * mContext inflates the list rows; context is taken from the content view.
	 */
	private Context mContext;
	protected Context context;
	protected View mContentView;
	/**
	 * Shared with the adapter; a null datas argument leaves this field unset.
	 */
	protected List<Integer> mDatas;
	private ImageView mBackIv;
	private ListView mListDir;
	private PopupWinAdapter mPopupWinAdapter;
	/**
	 * Current selection; may be null and is compared with equals, so equal Integer values match.
	 */
	private Integer mSelectChannel;

	private OnChannelSelectedListener listener;

	public PopupWindowForListView(Context ct, View contentView, int w, int h,
			boolean focusable, List<Integer> datas, Integer selectChannel) {
		// The window gets half the given height, for example h 1200 gives a 600-pixel popup.
		super(contentView, w, (int) (h * 0.5f),
				focusable);
		this.mContext = ct;
		this.mContentView = contentView;
		this.mSelectChannel = selectChannel;
		context = contentView.getContext();

		if (datas != null) {
			this.mDatas = datas;
		}
		setBackgroundDrawable(new BitmapDrawable());
		// 设置可触摸
		setTouchable(true);
		// 设置可以使外部可点击
		setOutsideTouchable(true);

		// 设置点击浮动层其他外部位置隐藏浮动层
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches arrive as ACTION_OUTSIDE because the window is
				// outside-touchable; they dismiss and are consumed, and all other events pass
				// through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		initViews();
		initEvents();
	}

	/**
	 * Both ids must exist in the content view; this runs before initEvents, which uses the views
	 * found here.
	 */
	public void initViews() {
		this.mBackIv = (ImageView) this.mContentView
				.findViewById(R.id.id_list_channel_num_back_iv);
		this.mListDir = (ListView) this.mContentView
				.findViewById(R.id.id_list_channel_num);
		this.mPopupWinAdapter = new PopupWinAdapter();
		this.mListDir.setAdapter(this.mPopupWinAdapter);
	}

	public void initEvents() {
		this.mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The selection is stored before the refresh so the mark moves to the tapped row;
				// the popup stays open after a pick.
				mSelectChannel = mDatas.get(position);
				mPopupWinAdapter.notifyDataSetChanged();
				if(listener != null){
					listener.onSelected(mSelectChannel);
				}
			}

		});
		this.mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 适配器
	 */
	protected class PopupWinAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, with the holder kept in its tag so findViewById
			// runs once per row view.
			ViewHoler hodler = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_channel_selected, null);
				hodler = new ViewHoler();
				hodler.channelTv = (TextView) convertView
						.findViewById(R.id.item_channel_num_tv);
				hodler.channelIv = (ImageView) convertView
						.findViewById(R.id.item_channel_num_iv);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHoler) convertView.getTag();
			}

			Integer channel = mDatas.get(position);
			// String concatenation shows a null entry as the text "null" rather than failing.
			hodler.channelTv.setText("" + channel);
			// Null-safe match: a null entry is marked only when the selection is also null;
			// INVISIBLE keeps the icon's space so text does not shift.
			hodler.channelIv.setVisibility((channel == null ? mSelectChannel == null
					: channel.equals(mSelectChannel)) ? View.VISIBLE
					: View.INVISIBLE);

			return convertView;
		}

		class ViewHoler {
			TextView channelTv;
			ImageView channelIv;
		}
	}
	
	/**
	 * Holds a single listener, replacing any earlier one; null turns the callback off.
	 */
	public void setOnChannelSelectedListener(OnChannelSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives the selected channel value, not the row position.
	 */
	public interface OnChannelSelectedListener{
		void onSelected(Integer channel);
	}
}
