/*
 * Gives typed access to the activity_splash views. inflate builds the tree and bind looks up five
 * required children: app_icon, blank_area, status, title_text, tryagainbtn. Unlike the sibling
 * bindings, the root is exposed as mainLayout and there is no Ekran field. The root is cast inside
 * the lookup block rather than before it, which changes which error a malformed layout produces.
 */
package com.solvira.freesecuritycamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvira.freesecuritycamera.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final LinearLayout blankArea;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button tryagainbtn;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * mainLayout.
   */
  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull LinearLayout blankArea, @NonNull LinearLayout mainLayout, @NonNull TextView status,
      @NonNull TextView titleText, @NonNull Button tryagainbtn) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.blankArea = blankArea;
    this.mainLayout = mainLayout;
    this.status = status;
    this.titleText = titleText;
    this.tryagainbtn = tryagainbtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only after inflation with attachToRoot false, so parent must be
   * non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    // Lookup order is app_icon, blank_area, status, title_text, tryagainbtn; only the first absent
    // child is reported.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.blank_area;
      LinearLayout blankArea = ViewBindings.findChildViewById(rootView, id);
      if (blankArea == null) {
        break missingId;
      }

      // The cast happens only after app_icon and blank_area were found. If the root is not a
      // LinearLayout but app_icon is missing, the caller sees the missing-view
      // NullPointerException instead of a ClassCastException.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tryagainbtn;
      Button tryagainbtn = ViewBindings.findChildViewById(rootView, id);
      if (tryagainbtn == null) {
        break missingId;
      }

      return new ActivitySplashBinding((LinearLayout) rootView, appIcon, blankArea, mainLayout,
          status, titleText, tryagainbtn);
    }
    // getResourceName maps the last assigned id to its resource name, e.g. the tryagainbtn id when
    // only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
