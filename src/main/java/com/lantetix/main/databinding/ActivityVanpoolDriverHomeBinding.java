/*
 * Declares the vanpool driver screen's view fields and a constructor that stores the views a
 * subclass looked up. Screen code then uses them from the binding without finding them by id.
 */
package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of the vanpool driver screen that it reads through the binding: the header
 * buttons, the notification panel and the list of active riders.
 */
public abstract class ActivityVanpoolDriverHomeBinding extends ViewDataBinding {
  @NonNull
  public final ListView activeList;

  @NonNull
  public final RelativeLayout activeListLayout;

  @NonNull
  public final ImageButton arrowBtn;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final RelativeLayout notificationLayout;

  @NonNull
  public final ImageButton notificatonBtn;

  @NonNull
  public final TextView pickedStatus;

  /**
   * Parameters come in alphabetical order of field name, and the Impl passes the slot for each,
   * starting with activeList's slot 7. Reordering them here means reordering its casts.
   */
  protected ActivityVanpoolDriverHomeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ListView activeList, RelativeLayout activeListLayout,
      ImageButton arrowBtn, TextView backButton, RelativeLayout notificationLayout,
      ImageButton notificatonBtn, TextView pickedStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeList = activeList;
    this.activeListLayout = activeListLayout;
    this.arrowBtn = arrowBtn;
    this.backButton = backButton;
    this.notificationLayout = notificationLayout;
    this.notificatonBtn = notificatonBtn;
    this.pickedStatus = pickedStatus;
  }
}
