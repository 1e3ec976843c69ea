/*
 * Gives typed access to the activity_barcodereader views. inflate builds the view tree and passes
 * it to bind, which casts the root and looks up the one required child, surface_view. The instance
 * is returned only when that child exists; otherwise bind throws and no object is built. Ekran and
 * the private root are the same ConstraintLayout object.
 */
package com.solvira.freesecuritycamera.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvira.freesecuritycamera.R;

public final class ActivityBarcodereaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout Ekran;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Private, so instances only come from bind, after the SurfaceView was found.
   */
  private ActivityBarcodereaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout Ekran, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.Ekran = Ekran;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodereaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout parameters, and
   * the root is added by hand afterwards. When attachToParent is true, parent must be non-null or
   * addView fails with a NullPointerException.
   */
  @NonNull
  public static ActivityBarcodereaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_barcodereader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodereaderBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    ConstraintLayout Ekran = (ConstraintLayout) rootView;

    // A root that is not a ConstraintLayout has already thrown ClassCastException on the cast
    // above, before any child lookup.
    int id;
    missingId: {
      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      return new ActivityBarcodereaderBinding((ConstraintLayout) rootView, Ekran, surfaceView);
    }
    // getResourceName turns the recorded int id into its full package:type/entry name, so the
    // message names surface_view when the SurfaceView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
