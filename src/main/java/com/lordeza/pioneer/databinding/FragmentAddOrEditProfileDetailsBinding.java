/*
 * Holds direct references to the views of the add-or-edit profile details screen, so callers avoid
 * repeated lookups. Either inflate method builds the view tree from
 * R.layout.fragment_add_or_edit_profile_details and hands the root to bind. bind finds each
 * required view by id, wraps every wrapper view in its own ViewStringInputBinding, and passes the
 * results to the private constructor. bind throws at the first id it cannot find, so a returned
 * instance has every field set. The root must be a ConstraintLayout, because bind casts it before
 * any lookup.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HeightPicker;
import com.lordeza.pioneer.custom_views.StringPicker;
import com.lordeza.pioneer.custom_views.WeightPicker;

/**
 * Instances cannot change: every field is final and is set once in the private constructor, so a
 * fresh tree needs a fresh call to inflate or bind.
 */
public final class FragmentAddOrEditProfileDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself into this field instead of looking it up
   * by id, so both references reach one view.
   */
  @NonNull
  public final ConstraintLayout addProfileDetailsLayout;

  @NonNull
  public final StringPicker distanceUnitPicker;

  /**
   * Wrapper fields hold nested ViewStringInputBinding objects, not raw views; bind builds each one
   * from the view found under the matching wrapper id.
   */
  @NonNull
  public final ViewStringInputBinding distanceUnitWrapper;

  @NonNull
  public final DatePicker dobPicker;

  @NonNull
  public final ViewStringInputBinding dobWrapper;

  @NonNull
  public final StringPicker genderPicker;

  @NonNull
  public final ViewStringInputBinding genderWrapper;

  @NonNull
  public final StringPicker goalRacePicker;

  @NonNull
  public final ViewStringInputBinding goalRaceWrapper;

  @NonNull
  public final LinearLayout heightAndWeightLayout;

  @NonNull
  public final HeightPicker heightPicker;

  @NonNull
  public final ViewStringInputBinding heightWrapper;

  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final StringPicker languagePicker;

  @NonNull
  public final ViewStringInputBinding languageWrapper;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final StringPicker temperatureUnitPicker;

  @NonNull
  public final ViewStringInputBinding temperatureUnitWrapper;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ViewStringInputBinding timeZoneWrapper;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WeightPicker weightPicker;

  @NonNull
  public final ViewStringInputBinding weightWrapper;

  /**
   * Private, so instances come only from bind, which has already rejected every null. The
   * parameter order must match the call at the end of bind. Most neighbours share a type, such as
   * the many StringPicker or ViewStringInputBinding arguments, so swapping two of them still
   * compiles but binds the wrong view to a field.
   */
  private FragmentAddOrEditProfileDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addProfileDetailsLayout, @NonNull StringPicker distanceUnitPicker,
      @NonNull ViewStringInputBinding distanceUnitWrapper, @NonNull DatePicker dobPicker,
      @NonNull ViewStringInputBinding dobWrapper, @NonNull StringPicker genderPicker,
      @NonNull ViewStringInputBinding genderWrapper, @NonNull StringPicker goalRacePicker,
      @NonNull ViewStringInputBinding goalRaceWrapper, @NonNull LinearLayout heightAndWeightLayout,
      @NonNull HeightPicker heightPicker, @NonNull ViewStringInputBinding heightWrapper,
      @NonNull LinearLayout languageLayout, @NonNull StringPicker languagePicker,
      @NonNull ViewStringInputBinding languageWrapper, @NonNull ScrollView scrollView,
      @NonNull StringPicker temperatureUnitPicker,
      @NonNull ViewStringInputBinding temperatureUnitWrapper, @NonNull TextView textView2,
      @NonNull ViewStringInputBinding timeZoneWrapper, @NonNull TextView titleTextView,
      @NonNull WeightPicker weightPicker, @NonNull ViewStringInputBinding weightWrapper) {
    this.rootView = rootView;
    this.addProfileDetailsLayout = addProfileDetailsLayout;
    this.distanceUnitPicker = distanceUnitPicker;
    this.distanceUnitWrapper = distanceUnitWrapper;
    this.dobPicker = dobPicker;
    this.dobWrapper = dobWrapper;
    this.genderPicker = genderPicker;
    this.genderWrapper = genderWrapper;
    this.goalRacePicker = goalRacePicker;
    this.goalRaceWrapper = goalRaceWrapper;
    this.heightAndWeightLayout = heightAndWeightLayout;
    this.heightPicker = heightPicker;
    this.heightWrapper = heightWrapper;
    this.languageLayout = languageLayout;
    this.languagePicker = languagePicker;
    this.languageWrapper = languageWrapper;
    this.scrollView = scrollView;
    this.temperatureUnitPicker = temperatureUnitPicker;
    this.temperatureUnitWrapper = temperatureUnitWrapper;
    this.textView2 = textView2;
    this.timeZoneWrapper = timeZoneWrapper;
    this.titleTextView = titleTextView;
    this.weightPicker = weightPicker;
    this.weightWrapper = weightWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater ignores the root's layout params from the layout file, so
   * whatever container later adds the root must supply them.
   */
  @NonNull
  public static FragmentAddOrEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddOrEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent while this method decides on adding it.
    View root = inflater.inflate(R.layout.fragment_add_or_edit_profile_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout that lacks any required id fails at inflation
    // rather than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static FragmentAddOrEditProfileDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its id below.
    int id;
    // id is set before each lookup, so on a break it still holds the id that failed. For example,
    // if every view before genderPicker is present but genderPicker is not, id equals
    // R.id.genderPicker when control reaches the throw.
    missingId: {
      // This cast throws ClassCastException for a root of any other type, before any lookup is
      // tried.
      ConstraintLayout addProfileDetailsLayout = (ConstraintLayout) rootView;

      // Lookups run in alphabetical order of id name, and that is also the order in which absences
      // are found. Only the first missing view is reported, and later ids are never checked.
      id = R.id.distanceUnitPicker;
      // findChildViewById searches the views under rootView. Its generic result is assigned to
      // StringPicker without a written cast, so a view of another type under this id fails here
      // with ClassCastException.
      StringPicker distanceUnitPicker = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitPicker == null) {
        break missingId;
      }

      id = R.id.distanceUnitWrapper;
      View distanceUnitWrapper = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitWrapper == null) {
        break missingId;
      }
      // The wrapper is bound straight away, so any exception from the nested bind propagates
      // before the remaining ids are checked.
      ViewStringInputBinding binding_distanceUnitWrapper = ViewStringInputBinding.bind(distanceUnitWrapper);

      id = R.id.dobPicker;
      DatePicker dobPicker = ViewBindings.findChildViewById(rootView, id);
      if (dobPicker == null) {
        break missingId;
      }

      id = R.id.dobWrapper;
      View dobWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dobWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_dobWrapper = ViewStringInputBinding.bind(dobWrapper);

      id = R.id.genderPicker;
      StringPicker genderPicker = ViewBindings.findChildViewById(rootView, id);
      if (genderPicker == null) {
        break missingId;
      }

      id = R.id.genderWrapper;
      View genderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (genderWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_genderWrapper = ViewStringInputBinding.bind(genderWrapper);

      id = R.id.goalRacePicker;
      StringPicker goalRacePicker = ViewBindings.findChildViewById(rootView, id);
      if (goalRacePicker == null) {
        break missingId;
      }

      id = R.id.goalRaceWrapper;
      View goalRaceWrapper = ViewBindings.findChildViewById(rootView, id);
      if (goalRaceWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_goalRaceWrapper = ViewStringInputBinding.bind(goalRaceWrapper);

      id = R.id.heightAndWeightLayout;
      LinearLayout heightAndWeightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightAndWeightLayout == null) {
        break missingId;
      }

      id = R.id.heightPicker;
      HeightPicker heightPicker = ViewBindings.findChildViewById(rootView, id);
      if (heightPicker == null) {
        break missingId;
      }

      id = R.id.heightWrapper;
      View heightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (heightWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_heightWrapper = ViewStringInputBinding.bind(heightWrapper);

      id = R.id.languageLayout;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.languagePicker;
      StringPicker languagePicker = ViewBindings.findChildViewById(rootView, id);
      if (languagePicker == null) {
        break missingId;
      }

      id = R.id.languageWrapper;
      View languageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (languageWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_languageWrapper = ViewStringInputBinding.bind(languageWrapper);

      // Looked up below the root like the others, however deep it sits in the tree.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.temperatureUnitPicker;
      StringPicker temperatureUnitPicker = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnitPicker == null) {
        break missingId;
      }

      id = R.id.temperatureUnitWrapper;
      View temperatureUnitWrapper = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnitWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_temperatureUnitWrapper = ViewStringInputBinding.bind(temperatureUnitWrapper);

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.timeZoneWrapper;
      View timeZoneWrapper = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_timeZoneWrapper = ViewStringInputBinding.bind(timeZoneWrapper);

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.weightPicker;
      WeightPicker weightPicker = ViewBindings.findChildViewById(rootView, id);
      if (weightPicker == null) {
        break missingId;
      }

      id = R.id.weightWrapper;
      View weightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (weightWrapper == null) {
        break missingId;
      }
      ViewStringInputBinding binding_weightWrapper = ViewStringInputBinding.bind(weightWrapper);

      // Reached only when all twenty-two lookups succeed. The root is passed twice, once as
      // rootView and once as addProfileDetailsLayout.
      return new FragmentAddOrEditProfileDetailsBinding((ConstraintLayout) rootView,
          addProfileDetailsLayout, distanceUnitPicker, binding_distanceUnitWrapper, dobPicker,
          binding_dobWrapper, genderPicker, binding_genderWrapper, goalRacePicker,
          binding_goalRaceWrapper, heightAndWeightLayout, heightPicker, binding_heightWrapper,
          languageLayout, languagePicker, binding_languageWrapper, scrollView,
          temperatureUnitPicker, binding_temperatureUnitWrapper, textView2,
          binding_timeZoneWrapper, titleTextView, weightPicker, binding_weightWrapper);
    }
    // getResourceName turns the failed integer id into its full resource name of the form
    // package:id/entry, so the message names, for example, id/genderPicker.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate or bind are not forced to handle a
    // broken layout; it surfaces as a crash at binding time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
