package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of the finished-commute layout (its screen looks its views up itself): no view of it is bound yet, only the root.
 */
public abstract class ActivityCommuterFinshedLayoutBinding extends ViewDataBinding {
  protected ActivityCommuterFinshedLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
