/*
 * Binds layout R.layout.ae, whose ConstraintLayout root holds one Button, four nested
 * ConstraintLayouts and nine TextViews. The inflate overloads build the tree and pass it to bind.
 * bind resolves all fourteen children in a fixed order and returns a binding only if each is
 * found. Otherwise it throws, naming the first absent ID. All fields are final and set once in the
 * private constructor, which only bind calls.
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

public final class StatsPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout rowOne;

  @NonNull
  public final ConstraintLayout rowTwo;

  @NonNull
  public final ConstraintLayout rowThree;

  @NonNull
  public final ConstraintLayout rowFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  private StatsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ConstraintLayout rowOne, @NonNull ConstraintLayout rowTwo,
      @NonNull ConstraintLayout rowThree, @NonNull ConstraintLayout rowFour,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull TextView labelSix,
      @NonNull TextView labelSeven, @NonNull TextView labelEight, @NonNull TextView labelNine) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives this layout's root. addView attaches it only
    // when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.ae, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported below.
    int id;
    // Fourteen lookups run in order: dw, eu, ev, ey, f0, pj, pl, pm, pn, po, pp, pq, pt, pu. The
    // first null one breaks out. If R.id.pn is missing, it is the ninth lookup, so eight views
    // were found, pn is reported, and the five after it are never searched.
    missingId: {
      id = R.id.dw;
      Button actionButton = rootView.findViewById(R.id.dw);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.eu;
      // The four row containers are found as ConstraintLayouts. A view of another type under one
      // of these IDs throws ClassCastException rather than taking the missing-ID path.
      ConstraintLayout rowOne = rootView.findViewById(R.id.eu);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.ev;
      ConstraintLayout rowTwo = rootView.findViewById(R.id.ev);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.ey;
      ConstraintLayout rowThree = rootView.findViewById(R.id.ey);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.f0;
      ConstraintLayout rowFour = rootView.findViewById(R.id.f0);
      if (rowFour == null) {
        break missingId;
      }

      id = R.id.pj;
      // The nine TextViews follow the rows. Their IDs are not consecutive in name (pj, pl, pm, ...
      // pt, pu), so the order here is the only guide to which one fails first.
      TextView labelOne = rootView.findViewById(R.id.pj);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.pl;
      TextView labelTwo = rootView.findViewById(R.id.pl);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.pm;
      TextView labelThree = rootView.findViewById(R.id.pm);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.pn;
      TextView labelFour = rootView.findViewById(R.id.pn);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.po;
      TextView labelFive = rootView.findViewById(R.id.po);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.pp;
      TextView labelSix = rootView.findViewById(R.id.pp);
      if (labelSix == null) {
        break missingId;
      }

      id = R.id.pq;
      TextView labelSeven = rootView.findViewById(R.id.pq);
      if (labelSeven == null) {
        break missingId;
      }

      id = R.id.pt;
      TextView labelEight = rootView.findViewById(R.id.pt);
      if (labelEight == null) {
        break missingId;
      }

      id = R.id.pu;
      TextView labelNine = rootView.findViewById(R.id.pu);
      if (labelNine == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, and another root type throws ClassCastException
      // after all lookups have passed.
      return new StatsPanelBinding((ConstraintLayout) rootView, actionButton, rowOne, rowTwo,
          rowThree, rowFour, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix,
          labelSeven, labelEight, labelNine);
    }
    // Reports the last ID assigned before the break, which is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
