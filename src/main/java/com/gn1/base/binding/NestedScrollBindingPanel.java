/*
 * Binds layout R.layout.ab, a ConstraintLayout root holding two Buttons, an included panel, a
 * NestedScrollView, a RecyclerView, a TextView and three plain Views. The inflate overloads create
 * the tree and pass it to bind. bind finds each child in order and turns the included panel's view
 * into an IncludedPanelBinding. It then returns a binding holding all nine, or throws naming the
 * first ID not found. The included panel's own views are reached through headerPanel, not through
 * fields of this class.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class NestedScrollBindingPanel implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button addButton;

  @NonNull
  public final IncludedPanelBinding headerPanel;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View footerView;

  @NonNull
  public final View emptyStateView;

  private NestedScrollBindingPanel(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull Button addButton, @NonNull IncludedPanelBinding headerPanel,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView contentList,
      @NonNull TextView titleText, @NonNull View dividerView, @NonNull View footerView,
      @NonNull View emptyStateView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.addButton = addButton;
    this.headerPanel = headerPanel;
    this.scrollView = scrollView;
    this.contentList = contentList;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.footerView = footerView;
    this.emptyStateView = emptyStateView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedScrollBindingPanel inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedScrollBindingPanel inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so bind receives this layout's root. Attaching happens only
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedScrollBindingPanel bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Any null lookup jumps past the return to the error path below, carrying the ID of that view.
    missingId: {
      id = R.id.dv;
      Button backButton = rootView.findViewById(R.id.dv);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.e2;
      Button addButton = rootView.findViewById(R.id.e2);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.gf;
      // The included panel is first found as a plain View, so a missing include takes the same
      // error path as any other child.
      View headerPanel = rootView.findViewById(R.id.gf);
      if (headerPanel == null) {
        break missingId;
      }
      // IncludedPanelBinding.bind is given the included view, so its lookups are scoped to that
      // subtree. It runs before the scroll view and later children are searched, so those are
      // checked only after it returns.
      IncludedPanelBinding binding_headerPanel = IncludedPanelBinding.bind(headerPanel);

      id = R.id.l1;
      // If R.id.l1 is missing, the message names l1 even though both Buttons and the header were
      // found.
      NestedScrollView scrollView = rootView.findViewById(R.id.l1);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ma;
      RecyclerView contentList = rootView.findViewById(R.id.ma);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.pw;
      TextView titleText = rootView.findViewById(R.id.pw);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.q7;
      View dividerView = rootView.findViewById(R.id.q7);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.q8;
      View footerView = rootView.findViewById(R.id.q8);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.q9;
      View emptyStateView = rootView.findViewById(R.id.q9);
      if (emptyStateView == null) {
        break missingId;
      }

      // All nine children are non-null here. The root cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new NestedScrollBindingPanel((ConstraintLayout) rootView, backButton, addButton,
          binding_headerPanel, scrollView, contentList, titleText, dividerView, footerView,
          emptyStateView);
    }
    // Builds the message from the resource name of the last ID assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
