/*
 * Wraps layout R.layout.aa, a ConstraintLayout root with one Button, one RecyclerView and one
 * plain View. The inflate overloads create the tree and pass it to bind. bind looks up the three
 * children in order and returns a binding only when all of them are found; otherwise it throws,
 * naming the first missing ID.
 */
package com.gn1.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class ButtonRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final View footerView;

  private ButtonRecyclerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull RecyclerView itemList, @NonNull View footerView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.itemList = itemList;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, and addView below does it only on request. A
    // null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.aa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRecyclerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Lookups run in the order dv, mb, q9, and the first null one exits the block. If R.id.mb is
    // missing, the message names mb and q9 is never searched.
    missingId: {
      id = R.id.dv;
      Button actionButton = rootView.findViewById(R.id.dv);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.mb;
      RecyclerView itemList = rootView.findViewById(R.id.mb);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.q9;
      View footerView = rootView.findViewById(R.id.q9);
      if (footerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ButtonRecyclerViewBinding((ConstraintLayout) rootView, actionButton, itemList,
          footerView);
    }
    // Converts the integer ID of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
