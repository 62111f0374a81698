/*
 * Bottom-anchored list popup that shows channels numbered from 1 up to channelNum and reports the
 * tapped one. The inner adapter draws one row per channel from the fields set in the constructor
 * and marks currChannel with a check image. The list's item listener converts the zero-based row
 * into a one-based channel before passing it to the callback. The dialog does not dismiss itself;
 * the callback receives it to do so.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yunantong.iosapp.R;

public class ChannelSelectDialog extends Dialog {

    private OnDialogCallback callback;
    private ListView listView;
    /**
     * Row count for the adapter; currChannel is one-based, so a value of 0 hides every check mark.
     */
    private int channelNum;
    private int currChannel = 0;
    private SelectChannelAdapter adapter;
    /**
     * Held so the inner adapter can inflate row layouts.
     */
    private Context mContext;

    public ChannelSelectDialog(Context context, int channelNum, int currChn) {
        super(context, R.style.common_dialog_style);
        mContext = context;
        this.channelNum = channelNum;
        this.currChannel = currChn;
        View view = getLayoutInflater().inflate(R.layout.layout_channel_popup, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.channel_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows start at 0 while channels start at 1, so row 0 is reported as channel 1; a
                // tap does not move the check mark, which stays on the channel given at
                // construction.
                if (callback != null)
                    callback.onItemSelect(ChannelSelectDialog.this, position + 1);
            }
        });

        adapter = new SelectChannelAdapter();
        listView.setAdapter(adapter);
    }

    public ChannelSelectDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }


    public static ChannelSelectDialog create(Context context, int channelNum, int currChn) {
        return new ChannelSelectDialog(context, channelNum, currChn);
    }


    public interface OnDialogCallback {
        public void onItemSelect(ChannelSelectDialog dialog, int channel);
    }

    public class SelectChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per channel; 0 leaves the list empty.
            return channelNum;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views recycled by the ListView already carry their ViewHolder, so only new rows
            // inflate the layout and look up child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_channel, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            setData(holder, position);
            return convertView;
        }

        private void setData(ViewHolder holder, int position) {

            // The addition runs before the string concatenation, so position 0 is labelled "1".
            holder.tvChannel.setText(position + 1 + "");

            // With currChn 3 the check shows on row index 2, labelled "3"; both branches set
            // visibility because a recycled row may still show an old check.
            if (position == currChannel - 1) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Caches one row's label and check image so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView tvChannel;
        ImageView ivCheck;

        public ViewHolder(View convertView) {
            tvChannel = (TextView) convertView.findViewById(R.id.channel_tv);
            ivCheck = (ImageView) convertView.findViewById(R.id.channel_cb);
        }
    }
}
