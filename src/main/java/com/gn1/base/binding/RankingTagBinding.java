/*
 * Binds the eight children of item_ranking_tag: three plain views, a text view, three buttons and
 * a checkbox. inflate makes the row detached, attaches it to parent on request, and hands it to
 * bind. bind resolves every id in field order and either returns a complete holder or throws,
 * naming the first absent id.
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
 * Typed references for a ranking row: its background, the spacers that set its width, its text and actions.
 */
public final class RankingTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as View, so any widget with this id binds, and callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View background;

  @NonNull
  public final View leftSpacer;

  @NonNull
  public final View rightSpacer;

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

  private RankingTagBinding(@NonNull ConstraintLayout rootView, @NonNull View background, @NonNull View leftSpacer, @NonNull View rightSpacer, @NonNull TextView tagText, @NonNull Button copyButton, @NonNull Button instagramButton, @NonNull Button shareButton, @NonNull CheckBox toggle) {
    this.rootView = rootView;
    this.background = background;
    this.leftSpacer = leftSpacer;
    this.rightSpacer = rightSpacer;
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
  public static RankingTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true, the row is appended via
    // addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_ranking_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankingTagBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in order. If background is present but left_spacer is absent, the
    // block breaks with id set to left_spacer, and the remaining six lookups are skipped.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(R.id.background);
      if (background == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      View leftSpacer = rootView.findViewById(R.id.left_spacer);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.right_spacer;
      View rightSpacer = rootView.findViewById(R.id.right_spacer);
      if (rightSpacer == null) {
        break missingId;
      }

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

      // The root is cast only after all children are found. A root of another class therefore
      // fails with ClassCastException rather than the missing-view message.
      return new RankingTagBinding((ConstraintLayout) rootView, background, leftSpacer, rightSpacer, tagText, copyButton, instagramButton, shareButton, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
