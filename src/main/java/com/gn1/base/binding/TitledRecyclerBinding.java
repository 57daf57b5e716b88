/*
 * Binds layout R.layout.af: a ConstraintLayout root with a Button, one plain View, a RecyclerView
 * and a TextView. inflate builds the tree and passes it to bind. bind looks up the four children
 * in order and returns a binding holding them, or throws a NullPointerException naming the first
 * one missing.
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

public final class TitledRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  private TitledRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull View dividerView, @NonNull RecyclerView listView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.dividerView = dividerView;
    this.listView = listView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitledRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself. addView below does that only on request, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.af, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledRecyclerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Order is dv, ij, ma, pw. A null result leaves the block with id set to that view. If R.id.ij
    // is absent, the message names ij, and ma and pw are not searched.
    missingId: {
      id = R.id.dv;
      Button actionButton = rootView.findViewById(R.id.dv);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ij;
      // Only presence is checked for this view, since any View type is accepted.
      View dividerView = rootView.findViewById(R.id.ij);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ma;
      RecyclerView listView = rootView.findViewById(R.id.ma);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pw;
      TextView titleText = rootView.findViewById(R.id.pw);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the root is not a ConstraintLayout.
      return new TitledRecyclerBinding((ConstraintLayout) rootView, actionButton, dividerView,
          listView, titleText);
    }
    // Converts the failing ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
