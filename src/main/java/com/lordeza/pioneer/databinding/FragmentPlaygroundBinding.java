/*
 * Binds the views of the playground layout to typed fields. Inflate builds the view tree from the
 * layout resource and hands it to bind, which looks up 19 child views by id under a
 * ConstraintLayout root. The first id not found ends the lookups and is reported by name in a
 * NullPointerException. Otherwise bind builds an immutable holder whose fields are all non-null.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;

/**
 * A view binding class.
 */
public final class FragmentPlaygroundBinding implements ViewBinding {
/**
 * Held only for getRoot. Unlike the plan builder binding, no public field aliases the root;
 * optionsContainer is a separate child found by id.
 */
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final MaterialButton clearLog;

@NonNull
public final TextInputEditText condInputField;

@NonNull
public final MaterialButton connectToPod0;

@NonNull
public final MaterialButton connectToPod1;

@NonNull
public final AppCompatImageView copyToClipboard;

@NonNull
public final TextInputEditText filterTextInput;

@NonNull
public final MaterialButton filterTextView;

@NonNull
public final RecyclerView loggerView;

@NonNull
public final MaterialButton loggingType;

@NonNull
public final AppCompatImageView openClose;

@NonNull
public final ConstraintLayout optionsContainer;

@NonNull
public final MaterialButton scanButton;

@NonNull
public final AppCompatImageView shareTo;

@NonNull
public final AppCompatImageView showLogTypeInLog;

@NonNull
public final AppCompatImageView showTime;

@NonNull
public final MaterialButton sndCommandTextView;

@NonNull
public final MaterialCheckBox startRunModeOnConnect;

@NonNull
public final MaterialButton stopLogging;

@NonNull
public final AppCompatImageView translateToInt32;

/**
 * Private and called only from bind after every lookup succeeds, so each stored view is non-null
 * and fixed for the life of the binding.
 */
private FragmentPlaygroundBinding(@NonNull ConstraintLayout rootView,
    @NonNull MaterialButton clearLog, @NonNull TextInputEditText condInputField,
    @NonNull MaterialButton connectToPod0, @NonNull MaterialButton connectToPod1,
    @NonNull AppCompatImageView copyToClipboard, @NonNull TextInputEditText filterTextInput,
    @NonNull MaterialButton filterTextView, @NonNull RecyclerView loggerView,
    @NonNull MaterialButton loggingType, @NonNull AppCompatImageView openClose,
    @NonNull ConstraintLayout optionsContainer, @NonNull MaterialButton scanButton,
    @NonNull AppCompatImageView shareTo, @NonNull AppCompatImageView showLogTypeInLog,
    @NonNull AppCompatImageView showTime, @NonNull MaterialButton sndCommandTextView,
    @NonNull MaterialCheckBox startRunModeOnConnect, @NonNull MaterialButton stopLogging,
    @NonNull AppCompatImageView translateToInt32) {
  this.rootView = rootView;
  this.clearLog = clearLog;
  this.condInputField = condInputField;
  this.connectToPod0 = connectToPod0;
  this.connectToPod1 = connectToPod1;
  this.copyToClipboard = copyToClipboard;
  this.filterTextInput = filterTextInput;
  this.filterTextView = filterTextView;
  this.loggerView = loggerView;
  this.loggingType = loggingType;
  this.openClose = openClose;
  this.optionsContainer = optionsContainer;
  this.scanButton = scanButton;
  this.shareTo = shareTo;
  this.showLogTypeInLog = showLogTypeInLog;
  this.showTime = showTime;
  this.sndCommandTextView = sndCommandTextView;
  this.startRunModeOnConnect = startRunModeOnConnect;
  this.stopLogging = stopLogging;
  this.translateToInt32 = translateToInt32;
}

/**
 * Returns the view passed to bind, already cast to ConstraintLayout.
 */
@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentPlaygroundBinding inflate(@NonNull LayoutInflater inflater) {
  // Without a parent, the root's XML layout attributes get no layout params until some container
  // adds the view later.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentPlaygroundBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent, if given, supplies layout params, but attaching is deferred so that it happens
  // only on request.
  View root = inflater.inflate(R.layout.fragment_playground, parent, false);
  if (attachToParent) {
    // Requires a non-null parent when attachToParent is true. A null parent here throws a
    // NullPointerException.
    parent.addView(root);
  }
  // Binding happens after the optional addView, so a missing id throws with the view already
  // attached.
  return bind(root);
}

/**
 * Throws rather than returning a partial binding. The root must be a ConstraintLayout and must
 * contain all 19 ids among its descendants.
 */
@NonNull
public static FragmentPlaygroundBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported after the block.
  int id;
  // Each break leaves this block with id set to the lookup that failed; falling through to the end
  // of the block is impossible, because the last statement returns.
  missingId: {
    // Lookups run in field order, so if clearLog and stopLogging are both absent, only clearLog is
    // reported.
    id = R.id.clearLog;
    MaterialButton clearLog = ViewBindings.findChildViewById(rootView, id);
    if (clearLog == null) {
      break missingId;
    }

    id = R.id.condInputField;
    TextInputEditText condInputField = ViewBindings.findChildViewById(rootView, id);
    if (condInputField == null) {
      break missingId;
    }

    id = R.id.connectToPod0;
    MaterialButton connectToPod0 = ViewBindings.findChildViewById(rootView, id);
    if (connectToPod0 == null) {
      break missingId;
    }

    id = R.id.connectToPod1;
    MaterialButton connectToPod1 = ViewBindings.findChildViewById(rootView, id);
    if (connectToPod1 == null) {
      break missingId;
    }

    id = R.id.copyToClipboard;
    AppCompatImageView copyToClipboard = ViewBindings.findChildViewById(rootView, id);
    if (copyToClipboard == null) {
      break missingId;
    }

    id = R.id.filterTextInput;
    TextInputEditText filterTextInput = ViewBindings.findChildViewById(rootView, id);
    if (filterTextInput == null) {
      break missingId;
    }

    id = R.id.filterTextView;
    MaterialButton filterTextView = ViewBindings.findChildViewById(rootView, id);
    if (filterTextView == null) {
      break missingId;
    }

    id = R.id.loggerView;
    RecyclerView loggerView = ViewBindings.findChildViewById(rootView, id);
    if (loggerView == null) {
      break missingId;
    }

    id = R.id.loggingType;
    MaterialButton loggingType = ViewBindings.findChildViewById(rootView, id);
    if (loggingType == null) {
      break missingId;
    }

    id = R.id.openClose;
    AppCompatImageView openClose = ViewBindings.findChildViewById(rootView, id);
    if (openClose == null) {
      break missingId;
    }

    id = R.id.optionsContainer;
    ConstraintLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
    if (optionsContainer == null) {
      break missingId;
    }

    id = R.id.scanButton;
    MaterialButton scanButton = ViewBindings.findChildViewById(rootView, id);
    if (scanButton == null) {
      break missingId;
    }

    id = R.id.shareTo;
    AppCompatImageView shareTo = ViewBindings.findChildViewById(rootView, id);
    if (shareTo == null) {
      break missingId;
    }

    id = R.id.showLogTypeInLog;
    AppCompatImageView showLogTypeInLog = ViewBindings.findChildViewById(rootView, id);
    if (showLogTypeInLog == null) {
      break missingId;
    }

    id = R.id.showTime;
    AppCompatImageView showTime = ViewBindings.findChildViewById(rootView, id);
    if (showTime == null) {
      break missingId;
    }

    id = R.id.sndCommandTextView;
    MaterialButton sndCommandTextView = ViewBindings.findChildViewById(rootView, id);
    if (sndCommandTextView == null) {
      break missingId;
    }

    id = R.id.startRunModeOnConnect;
    MaterialCheckBox startRunModeOnConnect = ViewBindings.findChildViewById(rootView, id);
    if (startRunModeOnConnect == null) {
      break missingId;
    }

    id = R.id.stopLogging;
    MaterialButton stopLogging = ViewBindings.findChildViewById(rootView, id);
    if (stopLogging == null) {
      break missingId;
    }

    id = R.id.translateToInt32;
    AppCompatImageView translateToInt32 = ViewBindings.findChildViewById(rootView, id);
    if (translateToInt32 == null) {
      break missingId;
    }

    // Reached only when all 19 lookups found their views. The cast throws ClassCastException if
    // the root is some other ViewGroup type.
    return new FragmentPlaygroundBinding((ConstraintLayout) rootView, clearLog, condInputField,
        connectToPod0, connectToPod1, copyToClipboard, filterTextInput, filterTextView, loggerView,
        loggingType, openClose, optionsContainer, scanButton, shareTo, showLogTypeInLog, showTime,
        sndCommandTextView, startRunModeOnConnect, stopLogging, translateToInt32);
  }
  // Only reached by a break. getResourceName converts the failing id into its full
  // package:type/entry form for a readable message.
  String missingId = rootView.getResources().getResourceName(id);
  // For example, a layout missing scanButton produces a message ending in id/scanButton.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
