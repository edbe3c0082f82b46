/*
 * Binds the two buttons in R.layout.layout to typed fields, so callers don't have to look them up
 * by id again. Both inflate overloads end in bind, which finds each button under the given root
 * and builds the instance only when both are present. A missing view raises NullPointerException
 * naming its resource. The root must be a LinearLayout, because bind casts it.
 */
package com.obrovik.usdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovik.usdk.profile.R;

public final class LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final Button btn2;

  private LayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
      @NonNull Button btn2) {
    this.rootView = rootView;
    this.btn = btn;
    this.btn2 = btn2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated view is never attached and no parent layout
    // params are applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the view by hand afterwards, so root stays the inflated
    // view rather than the parent, which is what bind needs. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it failed
    // on. For example, if btn is found but btn2 is not, id equals R.id.btn2 when the error below
    // runs.
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is anything other than a
      // LinearLayout.
      return new LayoutBinding((LinearLayout) rootView, btn, btn2);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
