package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of the three-plus rider tracking layout: no view of it is bound yet, only the root.
 */
public abstract class ActivityThreePlusRiderTrackLayoutBinding extends ViewDataBinding {
  protected ActivityThreePlusRiderTrackLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
