/*
 * Binds the five children of item_preset_tag: one text view, three buttons and a checkbox. inflate
 * uses parent only for layout params, attaches the row on request, and delegates to bind. bind
 * resolves each id once and builds the holder only when every view is present.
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
 * Typed references for a preset row: the detail, favourites and search lists.
 */
public final class PresetTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final Button instagramButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final CheckBox toggle;

  private PresetTagBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tagText, @NonNull Button copyButton, @NonNull Button instagramButton, @NonNull Button shareButton, @NonNull CheckBox toggle) {
    this.rootView = rootView;
    this.tagText = tagText;
    this.copyButton = copyButton;
    this.instagramButton = instagramButton;
    this.shareButton = shareButton;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresetTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false, the parent is consulted but not modified. When it is true,
    // parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_preset_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresetTagBinding bind(@NonNull View rootView) {
    int id;
    // The block runs the lookups top to bottom, and the first null breaks out with id naming that
    // view. For a row missing copy_button, the message names copy_button, and instagram_button,
    // share_button and toggle are never checked.
    missingId: {
      id = R.id.tag_text;
      TextView tagText = rootView.findViewById(R.id.tag_text);
      if (tagText == null) {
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

      // The fields are final and set only here, so one binding refers to the same views for its
      // whole life.
      return new PresetTagBinding((ConstraintLayout) rootView, tagText, copyButton, instagramButton, shareButton, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
