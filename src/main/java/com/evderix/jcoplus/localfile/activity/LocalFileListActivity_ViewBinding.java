/*
 * Binds each annotated view field of LocalFileListActivity to the view with its id under the given
 * root, and clears them again in unbind. Lookups go through ButterKnife's required-view helpers,
 * so a missing view or one of the wrong type throws with the field named in the message. unbind
 * may run only once per binding; a second call throws IllegalStateException.
 */
package com.evderix.jcoplus.localfile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.HeaderExpandableListView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalFileListActivity_ViewBinding<T extends LocalFileListActivity> implements Unbinder
{
    protected T target;
    
    @UiThread
    public LocalFileListActivity_ViewBinding(T target, View source)
    {
        this.target = target;
        
        // The quoted field name only goes into the error raised when the view is missing or of
        // another type.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        target.mExpandListView = Utils.findRequiredViewAsType(source, R.id.image_expandable_listview, "field 'mExpandListView'", HeaderExpandableListView.class);
        // These two fields are plain View, so no type check is needed.
        target.mBottomView = Utils.findRequiredView(source, R.id.bottom_popup, "field 'mBottomView'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.local_file_empty_file_rl, "field 'mEmptyView'");
        target.mFullCheckBox = Utils.findRequiredViewAsType(source, R.id.popup_select_all_cb, "field 'mFullCheckBox'", CheckBox.class);
        target.mFullSelectTv = Utils.findRequiredViewAsType(source, R.id.popup_select_all_tv, "field 'mFullSelectTv'", TextView.class);
        target.mSelectRl = Utils.findRequiredViewAsType(source, R.id.popup_select_all_rl, "field 'mSelectRl'", RelativeLayout.class);
        target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.popup_delete_btn, "field 'mDeleteBtn'", Button.class);
    }
    
    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
            
        target.tlTitle = null;
        target.mExpandListView = null;
        target.mBottomView = null;
        target.mEmptyView = null;
        target.mFullCheckBox = null;
        target.mFullSelectTv = null;
        target.mSelectRl = null;
        target.mDeleteBtn = null;
        
        // Clearing target makes a repeat unbind fail at the check above.
        this.target = null;
    }
}
