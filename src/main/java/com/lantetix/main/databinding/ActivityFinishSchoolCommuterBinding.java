package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of the finished school-commute layout: no view of it is bound yet, only the root.
 */
public abstract class ActivityFinishSchoolCommuterBinding extends ViewDataBinding {
  protected ActivityFinishSchoolCommuterBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
