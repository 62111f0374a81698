/*
 * Assigns DeviceNameActivity's title bar, name field, id label and save button from the source
 * view, and attaches debounced click listeners. Save goes to onclickSave, and each of the five
 * location buttons goes to its matching preset method. Every clickable view is kept in its own
 * field so that unbind can detach all six listeners after clearing the four activity fields. The
 * target reference is dropped last, which makes a second unbind throw.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceNameActivity_ViewBinding<T extends DeviceNameActivity> implements Unbinder {
  protected T target;

  /**
   * The save button is both an activity field and a click source. This separate copy survives the
   * clearing of target.btnSave, so its listener can still be removed afterwards.
   */
  private View btnSaveView;

  /**
   * The location buttons have no activity fields. These five references exist only so unbind can
   * reach their listeners.
   */
  private View locationBedroomView;

  private View locationCourtyardView;

  private View locationLivingRoomView;

  private View locationKitchenView;

  private View locationLoungeView;

  @UiThread
  public DeviceNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_add_name, "field 'etName'", ClearEditText.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    View view;
    // The description names both the field and the method, and it appears in the exception raised
    // if btn_nick_save is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_nick_save, "field 'btnSave' and method 'onclickSave'");
    // castView checks that the found view is a Button before assigning it, and fails with the
    // field name otherwise.
    target.btnSave = Utils.castView(view, R.id.btn_nick_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // Debouncing stops a rapid double tap from calling onclickSave, and so addDevice, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickSave();
      }
    });
    // The local view variable is reused for each lookup. Each result is copied into its own field
    // first, so no listener reference is lost.
    view = Utils.findRequiredView(source, R.id.btn_location_bedroom, "method 'clickLocationBedroom'");
    locationBedroomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationBedroom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_courtyard, "method 'clickLocationCourtyard'");
    locationCourtyardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationCourtyard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_living_room, "method 'clickLocationLivingRoom'");
    locationLivingRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationLivingRoom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_kitchen, "method 'clickLocationKitchen'");
    locationKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationKitchen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_lounge, "method 'clickLocationLounge'");
    locationLoungeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationLounge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind, since target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.etName = null;
    target.tvDeviceId = null;
    target.btnSave = null;

    // Each of the six stored views has its listener removed and its reference dropped; the
    // anonymous listeners capture target, so this releases the activity.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    locationBedroomView.setOnClickListener(null);
    locationBedroomView = null;
    locationCourtyardView.setOnClickListener(null);
    locationCourtyardView = null;
    locationLivingRoomView.setOnClickListener(null);
    locationLivingRoomView = null;
    locationKitchenView.setOnClickListener(null);
    locationKitchenView = null;
    locationLoungeView.setOnClickListener(null);
    locationLoungeView = null;

    // Cleared last, because the null check at the top of unbind depends on it.
    this.target = null;
  }
}
