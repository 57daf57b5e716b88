/*
 * Binds layout R.layout.ag, whose ConstraintLayout root holds two Buttons, an EditText, a
 * RecyclerView, a TextView and three plain Views. The inflate overloads create the tree and pass
 * it to bind. bind resolves all eight children in a fixed order and returns a binding only if each
 * is present. Otherwise it throws, naming the first absent ID and leaving the rest unchecked.
 * Every field is final and set once in the private constructor.
 */
package com.gn1.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class SearchScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  private SearchScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull Button searchButton, @NonNull EditText searchInput, @NonNull RecyclerView resultList,
      @NonNull TextView emptyText, @NonNull View dividerTop, @NonNull View dividerMiddle,
      @NonNull View dividerBottom) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.resultList = resultList;
    this.emptyText = emptyText;
    this.dividerTop = dividerTop;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root is returned detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind gets this layout's root. Attaching is done only by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Order is dv, e5, gl, ma, pv, q7, q8, q9. A null result breaks out with id set to that entry.
    // If R.id.pv is missing, four views were found before it and the three plain Views after it
    // are never searched.
    missingId: {
      id = R.id.dv;
      Button backButton = rootView.findViewById(R.id.dv);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.e5;
      Button searchButton = rootView.findViewById(R.id.e5);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.gl;
      // A view under this ID that is not an EditText throws ClassCastException rather than being
      // reported as missing.
      EditText searchInput = rootView.findViewById(R.id.gl);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.ma;
      RecyclerView resultList = rootView.findViewById(R.id.ma);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.pv;
      TextView emptyText = rootView.findViewById(R.id.pv);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.q7;
      // The three plain Views are checked last, in q7, q8, q9 order. Only their presence is
      // required, not their type.
      View dividerTop = rootView.findViewById(R.id.q7);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.q8;
      View dividerMiddle = rootView.findViewById(R.id.q8);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.q9;
      View dividerBottom = rootView.findViewById(R.id.q9);
      if (dividerBottom == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the root is not a ConstraintLayout, even if
      // all eight children were found.
      return new SearchScreenBinding((ConstraintLayout) rootView, backButton, searchButton,
          searchInput, resultList, emptyText, dividerTop, dividerMiddle, dividerBottom);
    }
    // Turns the ID of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
