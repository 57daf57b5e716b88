/*
 * Binds the five child views of item_custom_tag: two text views, two buttons and a checkbox.
 * inflate creates the row detached and passes it to bind. bind checks each id in declaration order
 * and builds the holder only if all five are found; the root is exposed through getRoot and the
 * children as public final fields.
 */
package com.gn1.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

/**
 * Typed references for a custom row in the favourites and search lists.
 */
public final class CustomTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tagName;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final CheckBox toggle;

  private CustomTagBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tagName, @NonNull TextView tagText, @NonNull Button editButton, @NonNull Button deleteButton, @NonNull CheckBox toggle) {
    this.rootView = rootView;
    this.tagName = tagName;
    this.tagText = tagText;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself. When attachToParent is true, the row is added at
    // the end of parent, and parent must not be null.
    View root = inflater.inflate(R.layout.item_custom_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTagBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as an early exit: any null lookup breaks out with id still set, and
    // only the path that finds every view reaches the return. For example, with tag_text and
    // toggle both absent, the block exits at tag_text, and toggle is never looked up.
    missingId: {
      id = R.id.tag_name;
      TextView tagName = rootView.findViewById(R.id.tag_name);
      if (tagName == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = rootView.findViewById(R.id.tag_text);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button editButton = rootView.findViewById(R.id.share_button);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = rootView.findViewById(R.id.delete_button);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.toggle;
      CheckBox toggle = rootView.findViewById(R.id.toggle);
      if (toggle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; otherwise it throws
      // ClassCastException even though every child was found.
      return new CustomTagBinding((ConstraintLayout) rootView, tagName, tagText, editButton, deleteButton, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
