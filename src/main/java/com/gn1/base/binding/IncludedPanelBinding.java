/*
 * Binds an already inflated panel by looking up its empty_panel view and add_button, and throws
 * with the first missing id's name. Its single factory, bind, takes the panel's root view from the
 * caller.
 */
package com.gn1.base.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

/**
 * Typed references for the empty-state header included in layout ab.
 */
public final class IncludedPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View emptyPanel;

  @NonNull
  public final Button addButton;

  private IncludedPanelBinding(@NonNull ConstraintLayout rootView, @NonNull View emptyPanel, @NonNull Button addButton) {
    this.rootView = rootView;
    this.emptyPanel = emptyPanel;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedPanelBinding bind(@NonNull View rootView) {
    // bind searches the whole subtree of the view it receives. An outer ConstraintLayout holding
    // both ids would therefore also bind, and getRoot would then return that outer layout rather
    // than the panel.
    int id;
    missingId: {
      id = R.id.empty_panel;
      View emptyPanel = rootView.findViewById(R.id.empty_panel);
      if (emptyPanel == null) {
        break missingId;
      }

      id = R.id.add_button;
      Button addButton = rootView.findViewById(R.id.add_button);
      if (addButton == null) {
        break missingId;
      }

      return new IncludedPanelBinding((ConstraintLayout) rootView, emptyPanel, addButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
