/*
 * Binds the eight children of item_custom_tag_row: two text views, five buttons and a checkbox.
 * inflate builds the row detached and, if asked, adds it to parent before delegating to bind. bind
 * resolves the ids in a fixed order and fails fast, so a returned binding always carries all eight
 * views.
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
 * Typed references for a row of the custom list: its name, its text and their actions.
 */
public final class CustomTagRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final Button instagramButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final CheckBox toggle;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button deleteButton;

  private CustomTagRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tagText, @NonNull TextView valueText, @NonNull Button copyButton, @NonNull Button instagramButton, @NonNull Button shareButton, @NonNull CheckBox toggle, @NonNull Button editButton, @NonNull Button deleteButton) {
    this.rootView = rootView;
    this.tagText = tagText;
    this.valueText = valueText;
    this.copyButton = copyButton;
    this.instagramButton = instagramButton;
    this.shareButton = shareButton;
    this.toggle = toggle;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTagRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The row is attached solely through the addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_custom_tag_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTagRowBinding bind(@NonNull View rootView) {
    // Lookups run tag_text, value_text, copy_button, instagram_button, share_button, toggle,
    // edit_button, delete_button. findViewById searches rootView and its descendants and returns
    // the first match, so an id repeated inside the row binds whichever view is found first.
    int id;
    missingId: {
      id = R.id.tag_text;
      TextView tagText = rootView.findViewById(R.id.tag_text);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = rootView.findViewById(R.id.value_text);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.copy_button;
      Button copyButton = rootView.findViewById(R.id.copy_button);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.instagram_button;
      Button instagramButton = rootView.findViewById(R.id.instagram_button);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = rootView.findViewById(R.id.share_button);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toggle;
      CheckBox toggle = rootView.findViewById(R.id.toggle);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = rootView.findViewById(R.id.edit_button);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = rootView.findViewById(R.id.delete_button);
      if (deleteButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Five of the arguments share
      // the type Button, so swapping two would still compile but wire, say, copyButton to the
      // share view.
      return new CustomTagRowBinding((ConstraintLayout) rootView, tagText, valueText, copyButton, instagramButton, shareButton, toggle, editButton, deleteButton);
    }
    // getResourceName turns the int id into its full resource name for the message. For example, a
    // row lacking only edit_button fails after six successful lookups, with a message naming
    // edit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
