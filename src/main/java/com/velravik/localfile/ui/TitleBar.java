/*
 * Builds a title bar in code: a RelativeLayout holding an optional left text and image, a centred
 * block of tips badge, title and arrow, an optional right text and two right images, a busy image
 * and a bottom divider line. The constructor reads XML attributes into fields, creates and
 * positions every child view, uses those fields to decide which children start visible, and then
 * applies the mode. Taps on the side views become TitleBarView values sent to one
 * OnTitleViewClickListener. In MODE_LIST a tap on the centred block opens or closes a PopupWindow
 * list fed by a caller-supplied BaseAdapter, and showTitleList, hideTitleList and the popup's
 * dismiss listener keep mIsDropDownListShowing and the arrow image in step.
 */
package com.velravik.localfile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.localfile.R;
import com.velravik.localfile.utils.DensityConverter;

/**
 * Children are placed only through RelativeLayout rules set in initView, and the bar listens to
 * its own children's clicks and to the popup list's item clicks.
 */
@SuppressWarnings("UnusedDeclaration")
public class TitleBar extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * In this mode a tap on the centred block is ignored and the arrow is hidden.
     */
    public static final int MODE_NORMAL = 0;

    /**
     * In this mode the arrow shows and a tap on the centred block toggles the drop-down list.
     */
    public static final int MODE_LIST = 1;

    /**
     * Used as "attribute not set" for the three text colours; since 0 is also fully transparent in
     * ARGB, a transparent colour given in XML keeps the default colour instead.
     */
    public static final int NONE_COLOR = 0;

    /**
     * Id given to the right image so the second right image can be placed LEFT_OF it; it must
     * differ from 100, the id of the centred block.
     */
    public int RIGHT_IMAGEVIEW_ID = 10;

    private int mMode = MODE_NORMAL;

    private String mLeftStr;

    private String mTitleStr;

    private String mRightStr;

    private int mLeftColor;

    private int mTitleColor;

    private int mRightColor;

    private Drawable mLeftImageDrawable;

    private Drawable mRightImageDrawable;

    private Drawable mSecondRightImageDrawable;

    /**
     * Text size in sp for the right text, 16 when the attribute is absent.
     */
    private int mRightTextSize;

    /**
     * Set only by showBackButton and never cleared here, so once it is set, left-image taps report
     * BACK_BUTTON even after setLeftImageResource changes the image.
     */
    private boolean mIsBackButtonShowing;

    /**
     * Made true by showTitleList and false by hideTitleList and by the popup's dismiss listener;
     * onClick reads it to decide between opening and closing.
     */
    private boolean mIsDropDownListShowing;

    private TextView mLeftTextView;

    private ImageView mLeftImageView;

    /**
     * Badge placed before the title; it starts INVISIBLE and callers reach it through getTips to
     * show it.
     */
    private ImageView mTips;

    public ImageView getTips() {
        return mTips;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    private TextView mRightTextView;

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    private TextView mTitleTextView;

    /**
     * Horizontal row of tips, title and arrow, centred in the bar; it is the tap target and the
     * anchor of the drop-down popup.
     */
    private LinearLayout mMiddleLayout;

    /**
     * Starts GONE and is shown or hidden only through toggleWaitView.
     */
    private ImageView mWaitImageView;

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    private ImageView mArrowImageView;

    private ImageView mRightImageView;

    private ImageView mSecondRightImageView;

    private View mDivideView;

    private OnTitleViewClickListener mTitleBarListener;

    /**
     * Read only when the popup is first built, so it must be set before the first open to have any
     * effect.
     */
    private BaseAdapter mAdapter;

    private OnDropDownItemClickListener mItemClickListener;

    private OnDropDownViewStatusChangedListener mDropDownViewStatusListener;

    private boolean mShowDivide = true;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView reads the fields filled here, so this order is required; setTitleBarMode comes
        // last because it changes the arrow view that initView creates.
        initFields(context, attrs);
        initView();
        setTitleBarMode(mMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * attrs is null when the one-argument constructor is used; each getter then returns the
     * default given here, such as MODE_NORMAL, NONE_COLOR, 16 or true.
     */
    public void initFields(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LocalFileTitleBar);
        mMode = array.getInt(R.styleable.LocalFileTitleBar_local_file_mode, MODE_NORMAL);
        mLeftStr = array.getString(R.styleable.LocalFileTitleBar_local_file_leftText);
        mTitleStr = array.getString(R.styleable.LocalFileTitleBar_local_file_titleText);
        mRightStr = array.getString(R.styleable.LocalFileTitleBar_local_file_rightText);
        mLeftColor = array.getColor(R.styleable.LocalFileTitleBar_local_file_leftTextColor, NONE_COLOR);
        mTitleColor = array.getColor(R.styleable.LocalFileTitleBar_local_file_titleTopTextColor, NONE_COLOR);
        mRightColor = array.getColor(R.styleable.LocalFileTitleBar_local_file_rightTextColor, NONE_COLOR);
        mRightTextSize = array.getInteger(R.styleable.LocalFileTitleBar_local_file_rightTextSize, 16);
        mLeftImageDrawable = array.getDrawable(R.styleable.LocalFileTitleBar_local_file_leftImageSrc);
        mRightImageDrawable = array.getDrawable(R.styleable.LocalFileTitleBar_local_file_rightImageSrc);
        mSecondRightImageDrawable = array.getDrawable(R.styleable.LocalFileTitleBar_local_file_secondRightImageSrc);
        mShowDivide = array.getBoolean(R.styleable.LocalFileTitleBar_local_file_showDivide, true);
        // The TypedArray has to be handed back once read; no attribute reads may follow this call.
        array.recycle();
    }

    /**
     * Creates each child, gives it RelativeLayout rules and adds it, then applies the values read
     * by initFields. Children added later draw over earlier ones where they overlap, and every
     * optional child starts GONE until a value shows it.
     */
    public void initView() {

        LayoutParams params;

        // The titlebar_height dimension in pixels is reused as the width of the left and right
        // image views.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        // left text view
        {
            mLeftTextView = new TextView(getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftTextView.setPadding(DensityConverter.dp2px(
                    getContext(), 10), 0, 0, 0);
            mLeftTextView.setLayoutParams(params);
            // Hidden until a left text is supplied, either from XML below or through setLeftText.
            mLeftTextView.setVisibility(View.GONE);
            mLeftTextView.setSingleLine(true);
            mLeftTextView.setTextColor(getContext().getResources().getColor(
                    R.color.text_grey));
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            addView(mLeftTextView);
        }

        // left image view
        {
            mLeftImageView = new ImageView(getContext());
            params = new LayoutParams(width,
                    LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftImageView.setPadding(
                    DensityConverter.dp2px(getContext(), 8),
                    DensityConverter.dp2px(getContext(), 5),
                    DensityConverter.dp2px(getContext(), 10),
                    DensityConverter.dp2px(getContext(), 5));
            mLeftImageView.setLayoutParams(params);
            mLeftImageView.setVisibility(View.GONE);
            // CENTER draws the drawable unscaled in the middle of the padded area.
            mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
            addView(mLeftImageView);
        }

        // center layout
        {
            mMiddleLayout = new LinearLayout(getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // CENTER_IN_PARENT keeps the title block centred whatever the side views contain.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMiddleLayout.setLayoutParams(params);
            mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
            // RelativeLayout rules refer to sibling ids, so the block needs an id for the wait
            // image's LEFT_OF rule.
            mMiddleLayout.setId(100);

        }

        // wait image
        {
            mWaitImageView = new ImageView(getContext());
            RelativeLayout.LayoutParams p = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // LEFT_OF is resolved by id during layout, so the wait image can be added before the
            // block it refers to.
            p.addRule(RelativeLayout.LEFT_OF, mMiddleLayout.getId());
            p.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mWaitImageView.setLayoutParams(p);
            mWaitImageView.setImageResource(R.drawable.local_file_popup_animation_list);
            addView(mWaitImageView);
            mWaitImageView.setVisibility(View.GONE);
        }

        {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setLayoutParams(p);

            mTips = new ImageView(getContext());
            mTips.setPadding(0, 0, 3, 5);
            mTips.setImageResource(R.drawable.local_file_circle_tips);
            linearLayout.addView(mTips);
            // INVISIBLE rather than GONE keeps the badge's space reserved, so the title does not
            // shift when the badge is later shown.
            mTips.setVisibility(View.INVISIBLE);

            // title
            mTitleTextView = new TextView(getContext());
            // p is the same params object already given to the tips wrapper, so the wrapper and
            // the title share one instance and a change to it affects both.
            p.gravity = Gravity.CENTER_VERTICAL;
            // Single line, a maximum width and middle ellipsis together cut a long title to its
            // start and end with "…" in between.
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mTitleTextView.setSingleLine();
            mTitleTextView.setLayoutParams(p);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitleTextView.setMaxWidth(getContext().getResources().getDimensionPixelSize(
                    R.dimen.ttitlebar_txt_title_max_width));
            mTitleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.text_green));

            // Adding in this order puts tips, title and arrow from left to right inside the block.
            mMiddleLayout.addView(linearLayout);
            mMiddleLayout.addView(mTitleTextView);

            // arrow
            mArrowImageView = new ImageView(getContext());
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.gravity = Gravity.CENTER_VERTICAL;
            // The 10dp left margin separates the arrow from the title text.
            arrowParams.leftMargin = DensityConverter.dp2px(getContext(), 10);
            mArrowImageView.setLayoutParams(arrowParams);
            mArrowImageView.setVisibility(View.GONE);
            mArrowImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mArrowImageView.setImageResource(R.drawable.ic_title_arrow_down);

            mMiddleLayout.addView(mArrowImageView);
            // The block goes into the bar only once all three of its children are added.
            addView(mMiddleLayout);
        }
        // right text view
        {
            mRightTextView = new TextView(getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mRightTextView.setLayoutParams(params);
            mRightTextView.setPadding(0, 0,
                    DensityConverter.dp2px(getContext(), 6), 0);
            mRightTextView.setVisibility(View.GONE);
            mRightTextView.setSingleLine(true);
            mRightTextView.setTextColor(getContext().getResources().getColor(
                    R.color.text_grey));
            // Uses the size read from XML, in sp, rather than a fixed size.
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    mRightTextSize);
            mRightTextView.setClickable(true);
            addView(mRightTextView);
        }

        // right image view
        {
            mRightImageView = new ImageView(getContext());
            // The id must be set before the second right image's LEFT_OF rule reads it a few steps
            // below.
            mRightImageView.setId(RIGHT_IMAGEVIEW_ID);
            params = new LayoutParams(width,
                    LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mRightImageView.setPadding(
                    DensityConverter.dp2px(getContext(), 8),
                    DensityConverter.dp2px(getContext(), 5),
                    DensityConverter.dp2px(getContext(), 8),
                    DensityConverter.dp2px(getContext(), 5));
            mRightImageView.setLayoutParams(params);
            mRightImageView.setVisibility(View.GONE);
            mRightImageView.setScaleType(ImageView.ScaleType.CENTER);
            addView(mRightImageView);
        }

        // right second image view
        {
            mSecondRightImageView = new ImageView(getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.LEFT_OF, mRightImageView.getId());
            // Keeps an 8dp gap between the two right images.
            params.rightMargin = DensityConverter.dp2px(getContext(), 8);
            mSecondRightImageView.setLayoutParams(params);
            mSecondRightImageView.setVisibility(View.GONE);
            mSecondRightImageView.setScaleType(ImageView.ScaleType.CENTER);
            addView(mSecondRightImageView);
        }

        // divide view
        {
            mDivideView = new View(getContext());
            // A 1dp line pinned to the bottom edge across the full width.
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityConverter.dp2px(getContext(), 1));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mDivideView.setLayoutParams(params);
            mDivideView.setBackgroundResource(R.color.title_bar_divide_color);
            addView(mDivideView);
        }

        // Every tappable child shares this bar as listener, and onClick tells them apart by
        // reference.
        mLeftTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mMiddleLayout.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSecondRightImageView.setOnClickListener(this);

        // set values
        if (mLeftStr != null && !TextUtils.isEmpty(mLeftStr)) {
            mLeftTextView.setText(mLeftStr);
            mLeftTextView.setVisibility(View.VISIBLE);
        }

        // The title is never hidden here, so it stays visible with empty text when no title is
        // given.
        if (mTitleStr != null && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setText(mTitleStr);
        }

        if (mRightStr != null && !TextUtils.isEmpty(mRightStr)) {
            mRightTextView.setText(mRightStr);
            mRightTextView.setVisibility(View.VISIBLE);
        }

        // A colour equal to NONE_COLOR leaves the colour resource set while building the view.
        if (mLeftColor != NONE_COLOR) {
            mLeftTextView.setTextColor(mLeftColor);
        }

        if (mTitleColor != NONE_COLOR) {
            mTitleTextView.setTextColor(mTitleColor);
        }

        if (mRightColor != NONE_COLOR) {
            mRightTextView.setTextColor(mRightColor);
        }

        // A drawable from XML both sets the image and makes it visible; without one the view stays
        // GONE.
        if (mLeftImageDrawable != null) {
            mLeftImageView.setImageDrawable(mLeftImageDrawable);
            mLeftImageView.setVisibility(View.VISIBLE);
        }

        if (mRightImageDrawable != null) {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(View.VISIBLE);
        }

        if (mSecondRightImageDrawable != null) {
            mSecondRightImageView.setImageDrawable(mSecondRightImageDrawable);
            mSecondRightImageView.setVisibility(View.VISIBLE);
        }

        // Reflects the showDivide attribute, which defaults to true.
        if (mShowDivide) {
            mDivideView.setVisibility(View.VISIBLE);
        } else {
            mDivideView.setVisibility(View.GONE);
        }
    }

    /**
     * Changing the colour also forces the divider visible and records that in mShowDivide.
     */
    public void setDivideViewColor(int color) {
        mDivideView.setBackgroundColor(color);
        showDivide(true);
    }

    public int getTitleBarMode() {
        return mMode;
    }

    /**
     * Only stores the mode and shows or hides the arrow; an open popup stays open when the mode
     * changes.
     */
    public void setTitleBarMode(int mode) {
        this.mMode = mode;
        if (this.mMode == MODE_LIST) {
            mArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the title visible again in case setVisibility(TITLE_VIEW, …) hid it.
     */
    public void setTitle(CharSequence titleStr) {
        mTitleTextView.setText(titleStr);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(int titleRes) {
        mTitleTextView.setText(titleRes);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitleColor(int titleColor) {
        mTitleTextView.setTextColor(titleColor);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setLeftTextColor(int leftTextColor) {
        mLeftTextView.setTextColor(leftTextColor);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRightTextColor(int rightTextColor) {
        mRightTextView.setTextColor(rightTextColor);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CharSequence getTitle() {
        // Returns an empty string only if the title view does not exist yet; after the constructor
        // it always exists.
        return mTitleTextView != null ? mTitleTextView.getText() : "";
    }

    /**
     * Up arrow while the list is open, down arrow otherwise.
     */
    private void setArrowImageRes(boolean showing) {
        if (showing) {
            mArrowImageView.setImageResource(R.drawable.ic_title_arrow_up);
        } else {
            mArrowImageView.setImageResource(R.drawable.ic_title_arrow_down);
        }
    }

    /**
     * Setting any text also makes the left text visible.
     */
    public void setLeftText(CharSequence leftTextStr) {
        mLeftTextView.setText(leftTextStr);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftText(int leftTextRes) {
        mLeftTextView.setText(leftTextRes);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(CharSequence rightTextStr) {
        mRightTextView.setText(rightTextStr);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(int rightTextRes) {
        mRightTextView.setText(rightTextRes);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftImageResource(int resId) {
        mLeftImageView.setImageResource(resId);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps in the back-arrow selector and sets the flag that makes onClick report BACK_BUTTON for
     * the left image.
     */
    public void showBackButton() {
        mIsBackButtonShowing = true;
        mLeftImageView.setImageResource(R.drawable.local_file_selector_back_arraw);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the arrow even in MODE_NORMAL, where taps on the block are still ignored.
     */
    public void setArrowImageResource(int resId) {
        mArrowImageView.setImageResource(resId);
        if (mArrowImageView.getVisibility() != VISIBLE) {
            mArrowImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting an image also makes the right image visible.
     */
    public void setRightImageResource(int resId) {
        mRightImageView.setImageResource(resId);
        if (mRightImageView.getVisibility() != VISIBLE) {
            mRightImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setSecondRightImageResource(int resId) {
        mSecondRightImageView.setImageResource(resId);
        if (mSecondRightImageView.getVisibility() != VISIBLE) {
            mSecondRightImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the choice and applies it at once; setDivideViewColor calls this with true.
     */
    public void showDivide(boolean show) {
        mShowDivide = show;
        if (mShowDivide) {
            mDivideView.setVisibility(View.VISIBLE);
        } else {
            mDivideView.setVisibility(View.GONE);
        }
    }

    public ImageView getSecondRightImageView() {
        return mSecondRightImageView;
    }

    /**
     * Only stored; the popup built on first open keeps using the adapter it was given then.
     */
    public void setAdapterData(BaseAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Builds the popup once and reuses it on later opens. Its size is fixed from the adapter's
     * item count at that first build, so later changes in the count do not resize it. If no
     * adapter is set, no popup appears but the flag and arrow still switch to open.
     */
    private void showTitleList() {
        mIsDropDownListShowing = true;

        if (mAdapter != null) {
            if (window == null) {
                ListView list = new ListView(getContext());
                list.setDivider(null);
                list.setBackgroundResource(R.drawable.cloud_polygon);
                list.setAdapter(mAdapter);
                list.setOnItemClickListener(this);

                int windowHeight;

                // Height in dp grows by 30 per item up to three: for example 2 items give 80dp,
                // and 5 or more items give 140dp, with the list scrolling past that.
                if (mAdapter.getCount() == 1) {
                    windowHeight = 50;
                } else if (mAdapter.getCount() == 2) {
                    windowHeight = 80;
                } else if (mAdapter.getCount() == 3) {
                    windowHeight = 110;
                } else {
                    windowHeight = 140;
                }

                // Both sizes go through DensityConverter.dp2px; width is 140dp whatever the item
                // count.
                window = new PopupWindow(list, DensityConverter.dp2px(getContext(), 140),
                        DensityConverter.dp2px(getContext(), windowHeight));
            }

            // Replaces any earlier listener on each open. It also fires when the system closes the
            // popup on an outside tap or the back key, so the flag, arrow and status listener
            // reset there too.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsDropDownListShowing = false;
                    setArrowImageRes(false);
                    if (mDropDownViewStatusListener != null) {
                        mDropDownViewStatusListener.onDropDownViewStatusChanged(false);
                    }
                }
            });

            // A non-null background is what lets a PopupWindow close on outside touches and the
            // back key on older Android releases.
            window.setBackgroundDrawable(getContext().getResources().getDrawable(
                    android.R.color.transparent));
            // Focusable makes the popup take key events, including back, while open.
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
            // Drops the list below the centred block, shifted 12dp left and 12dp up so it overlaps
            // the bar's lower edge.
            window.showAsDropDown(this.mMiddleLayout,
                    -DensityConverter.dp2px(getContext(), 12),
                    -DensityConverter.dp2px(getContext(), 12));
            window.setAnimationStyle(R.style.up_to_down);
            // Told only after showAsDropDown has run.
            if (mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(true);
            }
        }
        setArrowImageRes(true);
    }

    /**
     * Created lazily on first open and kept for the bar's lifetime; null until then.
     */
    private PopupWindow window;

    /**
     * Null until the list has been opened once.
     */
    public PopupWindow getPopupWindow() {
        return window;
    }

    /**
     * dismiss() runs the dismiss listener, which sends the "closed" status; if the popup was never
     * built, no status is sent.
     */
    private void hideTitleList() {
        mIsDropDownListShowing = false;
        if (window != null) {
            window.dismiss();
        }
        setArrowImageRes(false);
    }

    /**
     * Public way for callers, for example after an item tap, to close the list.
     */
    public void hideDropDownPage() {
        hideTitleList();
    }

    /**
     * An overload beside View.setVisibility(int) that sets the visibility of the child selected by
     * the enum value; visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibility(TitleBarView titleBarView, int visibility) {
        switch (titleBarView) {
            case BACK_BUTTON:
                mArrowImageView.setVisibility(visibility);
                break;
            case LEFT_TEXT_VIEW:
                mLeftTextView.setVisibility(visibility);
                break;
            case LEFT_IMAGE_VIEW:
                mLeftImageView.setVisibility(visibility);
                break;
            case TITLE_VIEW:
                mTitleTextView.setVisibility(visibility);
                break;
            case RIGHT_TEXT_VIEW:
                mRightTextView.setVisibility(visibility);
                break;
            case RIGHT_IMAGE_VIEW:
                mRightImageView.setVisibility(visibility);
                break;
            case RIGHT_SECOND_IMAGE_VIEW:
                mSecondRightImageView.setVisibility(visibility);
                break;
        }
    }

    /**
     * Returns INVISIBLE for any value that matches no case below.
     */
    public int getVisibility(TitleBarView titleBarView) {
        int visibility = INVISIBLE;
        switch (titleBarView) {
            case BACK_BUTTON:
                visibility = mArrowImageView.getVisibility();
                break;
            case LEFT_TEXT_VIEW:
                visibility = mLeftTextView.getVisibility();
                break;
            case LEFT_IMAGE_VIEW:
                visibility = mLeftImageView.getVisibility();
                break;
            case TITLE_VIEW:
                visibility = mTitleTextView.getVisibility();
                break;
            case RIGHT_TEXT_VIEW:
                visibility = mRightTextView.getVisibility();
                break;
            case RIGHT_IMAGE_VIEW:
                visibility = mRightImageView.getVisibility();
                break;
        }
        return visibility;
    }

    /**
     * Only one listener is held; a new one replaces the old.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setOnTitleViewClickListener(
            OnTitleViewClickListener listener) {
        mTitleBarListener = listener;
    }

    /**
     * Views are matched by reference, checking left text, left image, centred block, right text,
     * right image and second right image in that order.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLeftTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener
                        .onTitleBarClick(TitleBarView.LEFT_TEXT_VIEW);
            }
        } else if (v.equals(mLeftImageView)) {
            if (mTitleBarListener != null) {
                // The same view reports BACK_BUTTON once showBackButton has run, and
                // LEFT_IMAGE_VIEW before that.
                if (mIsBackButtonShowing) {
                    mTitleBarListener
                            .onTitleBarClick(TitleBarView.BACK_BUTTON);
                } else {
                    mTitleBarListener
                            .onTitleBarClick(TitleBarView.LEFT_IMAGE_VIEW);
                }
            }
        } else if (v.equals(mMiddleLayout)) {
            // Taps on the block toggle the list only in MODE_LIST and are not passed to
            // mTitleBarListener in either mode.
            if (mMode == MODE_LIST) {
                if (mIsDropDownListShowing) {
                    hideTitleList();
                } else {
                    showTitleList();
                }
            }
        } else if (v.equals(mRightTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener
                        .onTitleBarClick(TitleBarView.RIGHT_TEXT_VIEW);
            }
        } else if (v.equals(mRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener
                        .onTitleBarClick(TitleBarView.RIGHT_IMAGE_VIEW);
            }
        } else if (v.equals(mSecondRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener
                        .onTitleBarClick(TitleBarView.RIGHT_SECOND_IMAGE_VIEW);
            }
        }
    }

    public void setOnDropDownItemClickListener(OnDropDownItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Item taps are only forwarded; the popup stays open until the caller calls hideDropDownPage
     * or the user taps outside.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemClickListener != null) {
            mItemClickListener.onDropDownItemClick(parent, view, position, id);
        }
    }

    public void setOnDropDownViewStatusChangedListener(
            OnDropDownViewStatusChangedListener dropDownViewStatusListener) {
        this.mDropDownViewStatusListener = dropDownViewStatusListener;
    }

    /**
     * Only toggles between VISIBLE and GONE; any animation is left to the drawable.
     */
    public void toggleWaitView(boolean isShow) {
        if (isShow) {
            mWaitImageView.setVisibility(View.VISIBLE);
        } else {
            mWaitImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives which side view was tapped; taps on the centred block are not reported here.
     */
    public interface OnTitleViewClickListener {
        public void onTitleBarClick(TitleBarView titleBarView);
    }

    /**
     * Values passed to OnTitleViewClickListener and used to pick a child in setVisibility and
     * getVisibility.
     */
    public enum TitleBarView {
        BACK_BUTTON, LEFT_TEXT_VIEW, LEFT_IMAGE_VIEW, TITLE_VIEW, RIGHT_TEXT_VIEW, RIGHT_IMAGE_VIEW, RIGHT_SECOND_IMAGE_VIEW
    }

    /**
     * Gets the popup list's item taps with the same arguments ListView passes.
     */
    public interface OnDropDownItemClickListener {

        public void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Gets true after the popup is shown and false from its dismiss listener.
     */
    public interface OnDropDownViewStatusChangedListener {

        public void onDropDownViewStatusChanged(boolean isShowing);
    }
}
