/*
 * Gives callers direct references to the icon and title of the item_category layout. inflate
 * builds the layout detached, adds it to the parent if asked, then hands it to bind. bind looks up
 * each view once, stops at the first missing one, and stores the results in final fields that
 * callers read directly.
 */
package com.gn1.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

/**
 * Typed references for a category cell: its icon and its name.
 */
public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private CategoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take the parent's layout params without
    // attaching the view. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the first missing view. For
    // example, if icon is found and title is absent, the message ends with title's resource name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      return new CategoryItemBinding((ConstraintLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
