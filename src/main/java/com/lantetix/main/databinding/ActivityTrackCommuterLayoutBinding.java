/*
 * Declares the view fields of the commuter tracking layout and a constructor that stores them. A
 * concrete subclass finds the views in the inflated tree and passes them in, and screen code then
 * reads them straight from the binding. The fields are final, so a binding keeps the same view
 * objects for its whole life.
 */
package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of the commuter tracking screen that it fills: the route panel for a plain
 * commute and the transit panel for a transit one.
 */
public abstract class ActivityTrackCommuterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView commuteTitle;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView distanceTansit;

  @NonNull
  public final TextView endLocation;

  @NonNull
  public final RelativeLayout routeSector;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final TextView routeTitleLabel;

  @NonNull
  public final TextView startLocation;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView titleLogo;

  @NonNull
  public final LinearLayout transitMainContainer;

  @NonNull
  public final RelativeLayout transitSector;

  /**
   * Parameters come in alphabetical order of field name, not in layout order. The Impl's casts
   * must follow this list exactly: two TextView parameters swapped would still compile but bind
   * the wrong views. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityTrackCommuterLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView commuteTitle, TextView distance, TextView distanceTansit,
      TextView endLocation, RelativeLayout routeSector, TextView routeTitle,
      TextView routeTitleLabel, TextView startLocation, TextView summaryText, TextView time,
      TextView timeLabel, TextView timeText, ImageView titleLogo,
      LinearLayout transitMainContainer, RelativeLayout transitSector) {
    // ViewDataBinding keeps the root and the component; this class only adds the typed view
    // references after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.commuteTitle = commuteTitle;
    this.distance = distance;
    this.distanceTansit = distanceTansit;
    this.endLocation = endLocation;
    this.routeSector = routeSector;
    this.routeTitle = routeTitle;
    this.routeTitleLabel = routeTitleLabel;
    this.startLocation = startLocation;
    this.summaryText = summaryText;
    this.time = time;
    this.timeLabel = timeLabel;
    this.timeText = timeText;
    this.titleLogo = titleLogo;
    this.transitMainContainer = transitMainContainer;
    this.transitSector = transitSector;
  }
}
