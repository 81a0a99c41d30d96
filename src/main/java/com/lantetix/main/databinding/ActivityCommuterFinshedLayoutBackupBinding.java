package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of the backup finished-commute layout: no view of it is bound yet, only the root.
 */
public abstract class ActivityCommuterFinshedLayoutBackupBinding extends ViewDataBinding {
  protected ActivityCommuterFinshedLayoutBackupBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
