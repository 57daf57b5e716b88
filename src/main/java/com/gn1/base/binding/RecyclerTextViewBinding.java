/*
 * Binds layout R.layout.ac: a ConstraintLayout root with a Button, a RecyclerView, a TextView and
 * one plain View. inflate creates the tree and passes it to bind. bind finds the four children in
 * order and returns a binding holding them, or throws naming the first one missing.
 */
package com.gn1.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class RecyclerTextViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View dividerView;

  private RecyclerTextViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull RecyclerView listView, @NonNull TextView countText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.listView = listView;
    this.countText = countText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached here, and addView below attaches it only on request. In that case
    // parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.ac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerTextViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Search order is dv, ma, pw, q9. If R.id.pw is missing, the Button and RecyclerView were
    // found, pw is reported, and q9 is not searched.
    missingId: {
      id = R.id.dv;
      Button actionButton = rootView.findViewById(R.id.dv);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ma;
      RecyclerView listView = rootView.findViewById(R.id.ma);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pw;
      // Found through the root's subtree. A view under this ID that is not a TextView throws
      // ClassCastException instead of being reported as missing.
      TextView countText = rootView.findViewById(R.id.pw);
      if (countText == null) {
        break missingId;
      }

      id = R.id.q9;
      View dividerView = rootView.findViewById(R.id.q9);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and another root type throws ClassCastException.
      return new RecyclerTextViewBinding((ConstraintLayout) rootView, actionButton, listView,
          countText, dividerView);
    }
    // Reports the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
