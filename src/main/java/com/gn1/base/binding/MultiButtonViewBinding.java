/*
 * Binds layout R.layout.a_: four Buttons, two nested ConstraintLayouts and a TextView under a
 * ConstraintLayout root. The inflate overloads produce the tree and pass it to bind. bind resolves
 * all seven children in a set order and returns a binding only if every one exists. Otherwise it
 * throws a NullPointerException naming the first absent ID, and the lookups after it are skipped.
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
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class MultiButtonViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final TextView titleText;

  private MultiButtonViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull ConstraintLayout topPanel, @NonNull ConstraintLayout bottomPanel,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches, and attaching is left to addView below. parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.a_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiButtonViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Lookups go dx, dy, e7, e8, et, f1, pi, and the first null one breaks out with id set to it.
    // If R.id.e7 is missing, the two Buttons before it were found, and the four views after it are
    // never searched.
    missingId: {
      id = R.id.dx;
      Button firstButton = rootView.findViewById(R.id.dx);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.dy;
      Button secondButton = rootView.findViewById(R.id.dy);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.e7;
      Button thirdButton = rootView.findViewById(R.id.e7);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.e8;
      Button fourthButton = rootView.findViewById(R.id.e8);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.et;
      // findViewById's result is cast to ConstraintLayout here. A view that exists under this ID
      // but has another type throws ClassCastException rather than taking the missing-ID path.
      ConstraintLayout topPanel = rootView.findViewById(R.id.et);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.f1;
      ConstraintLayout bottomPanel = rootView.findViewById(R.id.f1);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.pi;
      TextView titleText = rootView.findViewById(R.id.pi);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast as well, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all seven children are present.
      return new MultiButtonViewBinding((ConstraintLayout) rootView, firstButton, secondButton,
          thirdButton, fourthButton, topPanel, bottomPanel, titleText);
    }
    // Only one ID is ever reported, because the block stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
