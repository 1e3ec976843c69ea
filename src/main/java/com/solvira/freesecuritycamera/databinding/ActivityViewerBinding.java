/*
 * Gives typed access to the activity_viewer views. inflate turns the layout into a view tree and
 * hands it to bind. bind casts the root to RelativeLayout, then searches eleven required children
 * in a fixed order, stopping at the first absent one and throwing with its resource name. On
 * success all thirteen fields are non-null, with Ekran and the private rootView pointing to the
 * same root object.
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

public final class ActivityViewerBinding implements ViewBinding {
  /**
   * Returned by getRoot; identical to Ekran.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout Ekran;

  @NonNull
  public final RelativeLayout adviewlayout;

  @NonNull
  public final LinearLayout alertarea;

  @NonNull
  public final RelativeLayout alertareaRel;

  @NonNull
  public final LinearLayout batteryarea;

  @NonNull
  public final RelativeLayout batteryareaRel;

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
   * Private, so only bind builds instances, passing the root as both rootView and Ekran and each
   * found child in lookup order.
   */
  private ActivityViewerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout Ekran,
      @NonNull RelativeLayout adviewlayout, @NonNull LinearLayout alertarea,
      @NonNull RelativeLayout alertareaRel, @NonNull LinearLayout batteryarea,
      @NonNull RelativeLayout batteryareaRel, @NonNull RelativeLayout functionarearel,
      @NonNull LinearLayout functionbuttons, @NonNull LinearLayout infoarea,
      @NonNull RelativeLayout infoareaRel, @NonNull LinearLayout logoarea,
      @NonNull RelativeLayout logoareaRel) {
    this.rootView = rootView;
    this.Ekran = Ekran;
    this.adviewlayout = adviewlayout;
    this.alertarea = alertarea;
    this.alertareaRel = alertareaRel;
    this.batteryarea = batteryarea;
    this.batteryareaRel = batteryareaRel;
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
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false and attached afterwards only if attachToParent
   * is true. In that case parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewerBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    RelativeLayout Ekran = (RelativeLayout) rootView;

    // The cast above has already rejected a root of any other type with ClassCastException, so
    // every id here belongs to a child lookup.
    int id;
    // Search order is adviewlayout, alertarea, alertareaRel, batteryarea, batteryareaRel,
    // functionarearel, functionbuttons, infoarea, infoareaRel, logoarea, logoareaRel. For example,
    // if alertareaRel and logoarea are both missing, id is left at R.id.alertareaRel and the
    // lookups after it are skipped.
    missingId: {
      id = R.id.adviewlayout;
      RelativeLayout adviewlayout = ViewBindings.findChildViewById(rootView, id);
      if (adviewlayout == null) {
        break missingId;
      }

      id = R.id.alertarea;
      LinearLayout alertarea = ViewBindings.findChildViewById(rootView, id);
      if (alertarea == null) {
        break missingId;
      }

      id = R.id.alertareaRel;
      RelativeLayout alertareaRel = ViewBindings.findChildViewById(rootView, id);
      if (alertareaRel == null) {
        break missingId;
      }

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

      // Reached only when all eleven lookups returned non-null; the root cast repeats the one
      // already done on the same object.
      return new ActivityViewerBinding((RelativeLayout) rootView, Ekran, adviewlayout, alertarea,
          alertareaRel, batteryarea, batteryareaRel, functionarearel, functionbuttons, infoarea,
          infoareaRel, logoarea, logoareaRel);
    }
    // getResourceName expands the failing int id into its package:type/entry name for the message,
    // e.g. the adviewlayout name when that container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
