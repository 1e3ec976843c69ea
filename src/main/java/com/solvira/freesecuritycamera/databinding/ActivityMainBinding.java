/*
 * Gives typed access to the activity_main views. inflate builds the view tree and hands it to
 * bind, which casts the root to LinearLayout and looks up five required children in a fixed order:
 * app_icon, progresslayout, streamerbutton, title_text, viewerbutton. The first child not found
 * stops the search, so later ones are never looked up, and its id becomes the exception message.
 * On success every public field is non-null, and Ekran is the root itself.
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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout Ekran;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final LinearLayout progresslayout;

  @NonNull
  public final Button streamerbutton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button viewerbutton;

  /**
   * Private, so only bind creates instances, and only after every argument was found.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout Ekran,
      @NonNull ImageView appIcon, @NonNull LinearLayout progresslayout,
      @NonNull Button streamerbutton, @NonNull TextView titleText, @NonNull Button viewerbutton) {
    this.rootView = rootView;
    this.Ekran = Ekran;
    this.appIcon = appIcon;
    this.progresslayout = progresslayout;
    this.streamerbutton = streamerbutton;
    this.titleText = titleText;
    this.viewerbutton = viewerbutton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent only lends layout parameters, then adds the root
   * manually; attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    LinearLayout Ekran = (LinearLayout) rootView;

    // id is reassigned before each lookup, so on leaving the block it holds the one that failed.
    // For example, with app_icon present but progresslayout absent, id is R.id.progresslayout and
    // streamerbutton is never searched.
    int id;
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.progresslayout;
      LinearLayout progresslayout = ViewBindings.findChildViewById(rootView, id);
      if (progresslayout == null) {
        break missingId;
      }

      id = R.id.streamerbutton;
      Button streamerbutton = ViewBindings.findChildViewById(rootView, id);
      if (streamerbutton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewerbutton;
      Button viewerbutton = ViewBindings.findChildViewById(rootView, id);
      if (viewerbutton == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The root cast here repeats the
      // earlier one on the same object and cannot fail.
      return new ActivityMainBinding((LinearLayout) rootView, Ekran, appIcon, progresslayout,
          streamerbutton, titleText, viewerbutton);
    }
    // Converts the failing id to its full resource name so the exception names the exact missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
