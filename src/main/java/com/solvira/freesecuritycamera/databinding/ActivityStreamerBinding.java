/*
 * Gives typed access to the activity_streamer views. inflate builds the tree and passes it to
 * bind, which casts the root to RelativeLayout and then looks up nine required children one after
 * another. Each lookup records its id first, so if any child is absent the search stops there and
 * the exception names it. On success all eleven fields are non-null, with Ekran and rootView both
 * holding the root.
 */
package com.solvira.freesecuritycamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvira.freesecuritycamera.R;

public final class ActivityStreamerBinding implements ViewBinding {
  /**
   * The root returned by getRoot; it is the same object as the public Ekran field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout Ekran;

  @NonNull
  public final LinearLayout batteryarea;

  @NonNull
  public final RelativeLayout batteryareaRel;

  @NonNull
  public final RelativeLayout blackarearel;

  @NonNull
  public final RelativeLayout functionarearel;

  @NonNull
  public final LinearLayout functionbuttons;

  @NonNull
  public final LinearLayout infoarea;

  @NonNull
  public final RelativeLayout infoareaRel;

  @NonNull
  public final LinearLayout logoarea;

  @NonNull
  public final RelativeLayout logoareaRel;

  /**
   * Private, so a binding exists only after bind found all nine children. The root arrives twice,
   * as rootView and as Ekran.
   */
  private ActivityStreamerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout Ekran,
      @NonNull LinearLayout batteryarea, @NonNull RelativeLayout batteryareaRel,
      @NonNull RelativeLayout blackarearel, @NonNull RelativeLayout functionarearel,
      @NonNull LinearLayout functionbuttons, @NonNull LinearLayout infoarea,
      @NonNull RelativeLayout infoareaRel, @NonNull LinearLayout logoarea,
      @NonNull RelativeLayout logoareaRel) {
    this.rootView = rootView;
    this.Ekran = Ekran;
    this.batteryarea = batteryarea;
    this.batteryareaRel = batteryareaRel;
    this.blackarearel = blackarearel;
    this.functionarearel = functionarearel;
    this.functionbuttons = functionbuttons;
    this.infoarea = infoarea;
    this.infoareaRel = infoareaRel;
    this.logoarea = logoarea;
    this.logoareaRel = logoareaRel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStreamerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the parent only supplies layout parameters and receives the
   * root through addView when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityStreamerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_streamer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStreamerBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    RelativeLayout Ekran = (RelativeLayout) rootView;

    // A root that is not a RelativeLayout has already failed on the cast above, before any id is
    // assigned.
    int id;
    // Children are searched in the order batteryarea, batteryareaRel, blackarearel,
    // functionarearel, functionbuttons, infoarea, infoareaRel, logoarea, logoareaRel. If both
    // infoarea and logoarea are missing, the message names infoarea, because the block exits at
    // the first failure.
    missingId: {
      id = R.id.batteryarea;
      LinearLayout batteryarea = ViewBindings.findChildViewById(rootView, id);
      if (batteryarea == null) {
        break missingId;
      }

      id = R.id.batteryareaRel;
      RelativeLayout batteryareaRel = ViewBindings.findChildViewById(rootView, id);
      if (batteryareaRel == null) {
        break missingId;
      }

      id = R.id.blackarearel;
      RelativeLayout blackarearel = ViewBindings.findChildViewById(rootView, id);
      if (blackarearel == null) {
        break missingId;
      }

      id = R.id.functionarearel;
      RelativeLayout functionarearel = ViewBindings.findChildViewById(rootView, id);
      if (functionarearel == null) {
        break missingId;
      }

      id = R.id.functionbuttons;
      LinearLayout functionbuttons = ViewBindings.findChildViewById(rootView, id);
      if (functionbuttons == null) {
        break missingId;
      }

      id = R.id.infoarea;
      LinearLayout infoarea = ViewBindings.findChildViewById(rootView, id);
      if (infoarea == null) {
        break missingId;
      }

      id = R.id.infoareaRel;
      RelativeLayout infoareaRel = ViewBindings.findChildViewById(rootView, id);
      if (infoareaRel == null) {
        break missingId;
      }

      id = R.id.logoarea;
      LinearLayout logoarea = ViewBindings.findChildViewById(rootView, id);
      if (logoarea == null) {
        break missingId;
      }

      id = R.id.logoareaRel;
      RelativeLayout logoareaRel = ViewBindings.findChildViewById(rootView, id);
      if (logoareaRel == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the repeated root cast is on the
      // already-checked object.
      return new ActivityStreamerBinding((RelativeLayout) rootView, Ekran, batteryarea,
          batteryareaRel, blackarearel, functionarearel, functionbuttons, infoarea, infoareaRel,
          logoarea, logoareaRel);
    }
    // The id left from the failed lookup becomes a full resource name, so the NullPointerException
    // message identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
