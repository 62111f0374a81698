/*
 * Bottom-anchored dialog that lists clickable text rows and edit fields above a fixed cancel row.
 * A Builder collects Item records (text, color, id, listener, type), and build hands them to the
 * private constructor. That constructor inflates the base layout, hides the title if asked, and
 * inserts one view per item before the last two children of the root. It then sizes the window to
 * full width at the bottom of the screen. Callers read entered values back through getItem with
 * the ids they supplied.
 */
package com.velravik.video.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.video.R;

import java.util.ArrayList;
import java.util.List;

public class VelravikDialog extends Dialog implements OnClickListener {
	private LayoutInflater mInflater;
	
	private TextView mTitleView;
	
	private TextView mCancelView;
	
	private boolean mShowTitle;
	
	/**
	 * dialog 中的选项列表
	 */
	private List<Item> mItemList;
	
	private String mCancelText;
	
	private String mTitleText;

	/**
	 * Steps run in a fixed order: findChilds must bind the title view before showTitle and
	 * inflateChildItems use it, and the item list is assigned after findChilds because findChilds
	 * replaces it with an empty list.
	 */
	private VelravikDialog(Context context, String title, boolean showTitle,
			List<Item> ilist) {
		super(context,R.style.dialog_style);
		
		mInflater = LayoutInflater.from(context);
		
		//find childs 
		View myView = mInflater.inflate(R.layout.velravik_dialog_view, null);
		setContentView(myView);
		//initiate child views
		findChilds(myView);
		
		//set parent content
		mTitleText = title == null ? "" : title;
		//set items of list by user profile
		mItemList = ilist == null ? new ArrayList<Item>() : ilist;
		
		mShowTitle = showTitle;
		
		showTitle();
		
		//inflate text views
		inflateChildItems(myView);
		
		adjustDialog();
	}
	
	/**
	 * set title by user allow
	 */
	private void showTitle() {
		if (!mShowTitle) {
			mTitleView.setVisibility(View.GONE);
		}
	}
	
	private void adjustDialog() {
		final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        
        // setWindowAnimations writes into this same attributes object, so the windowAnimations
        // value set here replaces Animation_Dialog and the custom style is the one applied;
        // MATCH_PARENT width with bottom gravity makes the dialog span the bottom of the screen.
        WindowManager.LayoutParams a = window.getAttributes();
        a.width = WindowManager.LayoutParams.MATCH_PARENT;
        a.height = WindowManager.LayoutParams.WRAP_CONTENT;
        a.windowAnimations = R.style.velravik_dialog_animation;
        window.setAttributes(a);
	}

	/**
	 * inflate text views
	 */
	private void inflateChildItems(View parent) {
		mTitleView.setText(mTitleText);
		
		// An empty list skips insertion entirely, so the child-count check in dynamicAddChild
		// applies only when there are items.
		if (!mItemList.isEmpty()) {
		    dynamicAddChild(parent);
		}
	}
	
	/**
	 * dynamic add TextView by user profile
	 */
	private void dynamicAddChild(View parent) {
        // After inserting, the list is cleared; because it is the Builder's own list, calling
        // build again on the same Builder yields a dialog without items.
        final ViewGroup vViewGroup = (ViewGroup) parent;
        // Every item is inserted at childCount - 2, so fewer than two children would give a
        // negative index.
        if (vViewGroup.getChildCount() < 2) {
            throw new IllegalStateException(
                    "velravik dialog should has 2 childs at least!");
        }
        //dynamic add TextView/EditText
        for (Item item : mItemList) {
            switch (item.type) {
                case EditText: {
                    addEditText(vViewGroup, item);
                    break;
                }
                case TextView: {
                    addTextView(vViewGroup, item);
                    break;
                }
            }
        }
        //restore memory
        mItemList.clear();
    }

    private void addEditText(final ViewGroup parent, Item item) {
        final EditText vEditText = (EditText) mInflater.inflate(
                R.layout.velravik_dialog_item_edittext, null);
        // This id is the only handle for reading the field's text later through getItem.
        vEditText.setId(item.id);
        parent.addView(vEditText, parent.getChildCount() - 2);
    }

    /**
     * add TextView
     * @param parent
     * @param item
     */
    private void addTextView(final ViewGroup parent, Item item) {
        TextView child = (TextView) mInflater.inflate(
                R.layout.velravik_dialog_item, null);
        child.setText(item.text);
        child.setOnClickListener(item.listener);
        // A color equal to the COLOR_NOT_SET sentinel keeps the color from the item layout; any
        // other int is applied as the text color.
        if (item.color != Item.COLOR_NOT_SET) {
            child.setTextColor(item.color);
        }
        child.setId(item.id);
        // 必须添加在最后两个View之前
        parent.addView(child, parent.getChildCount() - 2);
    }
	
	/**
	 * initiate views
	 */
	private void findChilds(View parent) {
		mTitleView = (TextView) parent.findViewById(R.id.velravik_dialog_tile);
		mCancelView = (TextView) parent.findViewById(R.id.velravik_dialog_cancel);
	    mItemList = new ArrayList<>();
		//set listener
		mCancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel row is routed here; item rows use their own listeners, and any other id
		// is ignored.
		switch(v.getId()) {
		case R.id.velravik_dialog_cancel:
			this.cancel();
			break;
		}
	}
	
	/**
	 * Searches the dialog's view tree, so it finds inserted rows or fields by the id passed to the
	 * Builder, or returns null when none matches.
	 */
	public View getItem(int resId) {
	    return this.findViewById(resId);
	}
	
	/**
     * Used to set the dialog view items
     */
    public static final class Builder {
        private Context context;
        private String title;
        private boolean showTitle = true;
        private List<Item> items;

        public Builder(Context context) {
            this.context = context;
            this.items = new ArrayList<Item>();
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Passing true hides the title; showTitle starts as true, so the title shows unless this
         * is called.
         */
        public Builder hideTitle(boolean hideTitle) {
            this.showTitle = !hideTitle;
            return this;
        }

        public Builder addItem(String text, int color, int id,
                final View.OnClickListener listener) {
            final Item i = new Item();
            i.text = text;
            i.listener = listener;
            i.color = color;
            i.id = id;
            
            items.add(i);
            
            return this;
        }

        public Builder addItem(String text, int id,
                final View.OnClickListener listener) {
            return addItem(text, Item.COLOR_NOT_SET, id, listener);
        }

        public Builder addItem(String text, final View.OnClickListener listener) {
            // Gives every row added this way id 0, so getItem cannot tell such rows apart.
            return addItem(text, Item.COLOR_NOT_SET, 0, listener);
        }
        
        /**
         * Only type and id are set, so the field has no text, color or listener.
         */
        public Builder addEditText(int id) {
            final Item i = new Item();
            i.type = ViewType.EditText;
            i.id = id;
            items.add(i);
            return this;
        }

        public VelravikDialog build() {
            // Passes the items list itself rather than a copy.
            return new VelravikDialog(context, title, showTitle, items);
        }
    }

    private static final class Item {
        /**
         * Sentinel that addTextView compares against; an item whose color equals it leaves the
         * layout's color unchanged.
         */
        static final int COLOR_NOT_SET = 161061273;

        int id;
        
        ViewType type = ViewType.TextView;
        
        View.OnClickListener listener;
        
        int color = COLOR_NOT_SET;
        
        String text;
    }

    private static enum ViewType {
        /**
         * text view
         */
        TextView, 
        /**
         * edit text
         */
        EditText;
    }
}
