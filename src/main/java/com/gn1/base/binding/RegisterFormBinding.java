/*
 * Has the same shape as LoginFormBinding but wraps layout R.layout.be. A ConstraintLayout root
 * holds a Button, two EditTexts, a Guideline and a TextView, and the root is exposed again as
 * formContainer. Only the three-argument inflate exists. bind checks the children in order and
 * throws a NullPointerException naming the first one not found.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.space.mass.likes.R;

public final class RegisterFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ConstraintLayout formContainer;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final Guideline splitGuide;

  @NonNull
  public final TextView messageText;

  private RegisterFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button submitButton,
      @NonNull ConstraintLayout formContainer, @NonNull EditText nameInput,
      @NonNull EditText textInput, @NonNull Guideline splitGuide,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.formContainer = formContainer;
    this.nameInput = nameInput;
    this.textInput = textInput;
    this.splitGuide = splitGuide;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root to parent only when asked. Asking to
    // attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.be, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterFormBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // A failed lookup leaves the block with id naming that view, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.du;
      Button submitButton = rootView.findViewById(R.id.du);
      if (submitButton == null) {
        break missingId;
      }

      // The root itself serves as formContainer, so there is no lookup, no null check and no
      // change to id. getRoot() and formContainer return the same object. The cast throws
      // ClassCastException for a root that is not a ConstraintLayout.
      ConstraintLayout formContainer = (ConstraintLayout) rootView;

      id = R.id.gm;
      EditText nameInput = rootView.findViewById(R.id.gm);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.gn;
      EditText textInput = rootView.findViewById(R.id.gn);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.hk;
      Guideline splitGuide = rootView.findViewById(R.id.hk);
      if (splitGuide == null) {
        break missingId;
      }

      id = R.id.pw;
      TextView messageText = rootView.findViewById(R.id.pw);
      if (messageText == null) {
        break missingId;
      }

      // Reached only when all four child lookups succeeded, so every field passed here is
      // non-null.
      return new RegisterFormBinding((ConstraintLayout) rootView, submitButton, formContainer,
          nameInput, textInput, splitGuide, messageText);
    }
    // For example, if only R.id.gn is absent, id is still gn here, and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
