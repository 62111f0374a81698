/*
 * Backs a ListView of help questions. getView inflates item_question_view once per recycled row,
 * keeps its TextView in a ViewHolder stored as the row's tag, and fills it with the title of the
 * QuestionBean at that position.
 */
package com.evderix.jcoplus.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evderix.jcoplus.account.bean.QuestionBean;
import com.yunantong.iosapp.R;

import java.util.List;

/**
 * FAQ list: one row per question, showing its title. The list is the caller's own instance, so
 * the caller changes it in place and calls notifyDataSetChanged.
 */
public class QuestionAdapter extends BaseAdapter {

    private List<QuestionBean> mList;
    private LayoutInflater mInflater;

    public QuestionAdapter(List<QuestionBean> list, Context context) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields an empty ListView instead of a crash.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        // No null or range check here, so it relies on position being below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when the ListView has none to recycle. Recycled rows reuse the
        // cached holder and skip findViewById.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the ListView to add the row itself.
            convertView = mInflater.inflate(R.layout.item_question_view, parent, false);
            holder = new ViewHolder();
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionBean bean = mList.get(position);
        holder.tvQuestion.setText(bean.getTitle());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvQuestion;
    }
}
