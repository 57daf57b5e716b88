/*
 * Holds typed references to the views of layout R.layout.ad, whose root must be a ConstraintLayout
 * containing a Button, a RecyclerView and three plain Views. The inflate overloads build the view
 * tree and pass it to bind. bind looks up each child by ID in a fixed order and either returns a
 * binding holding all five or throws, naming the first ID it could not find. The constructor is
 * private, so bind is the only way to get an instance.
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

public final class ButtonRecyclerSectionsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same View object that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final View sectionOne;

  @NonNull
  public final View sectionTwo;

  @NonNull
  public final View sectionThree;

  private ButtonRecyclerSectionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull RecyclerView listView, @NonNull View sectionOne,
      @NonNull View sectionTwo, @NonNull View sectionThree) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.listView = listView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRecyclerSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRecyclerSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is
    // done separately below, so bind receives the layout's own root rather than the parent.
    // Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRecyclerSectionsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // A failed lookup breaks out of this block, skipping the return, with id still naming that
    // view. For example, if R.id.q8 is absent, id holds R.id.q8 and the R.id.q9 lookup never runs.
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

      id = R.id.q7;
      View sectionOne = rootView.findViewById(R.id.q7);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.q8;
      View sectionTwo = rootView.findViewById(R.id.q8);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.q9;
      View sectionThree = rootView.findViewById(R.id.q9);
      if (sectionThree == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ButtonRecyclerSectionsBinding((ConstraintLayout) rootView, actionButton, listView,
          sectionOne, sectionTwo, sectionThree);
    }
    // getResourceName returns the full package:type/entry name, so the exception text identifies
    // the view by its resource name instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
