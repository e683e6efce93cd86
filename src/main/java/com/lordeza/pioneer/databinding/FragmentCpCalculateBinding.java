/*
 * Turns an inflated layout with a ScrollView root into 37 typed references for a form. It holds
 * buttons, radio buttons, a RadioGroup, seek bars, an EditText, text views and a ConstraintLayout,
 * plus 13 included sections, each wrapped in its own ItemCpCalculateBinding. Both inflate
 * overloads end in bind. bind looks up every child in one fixed order, creates nested bindings as
 * it goes, and builds the instance only after the last lookup succeeds. Any absent view stops the
 * process with a NullPointerException naming the first missing ID, so a caller never gets a partly
 * filled binding.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class FragmentCpCalculateBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCalculate;

  @NonNull
  public final ConstraintLayout cpCalculationContainer;

  /**
   * This is a nested binding, not a raw View. Its fields reach the children of the section found
   * under R.id.duration10kContainer, and the same holds for every ItemCpCalculateBinding field
   * below.
   */
  @NonNull
  public final ItemCpCalculateBinding duration10kContainer;

  @NonNull
  public final ItemCpCalculateBinding duration5kContainer;

  @NonNull
  public final TextView elevationUnit;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final EditText inputElevation;

  @NonNull
  public final ItemCpCalculateBinding manualContainerPower;

  @NonNull
  public final TextView performance;

  @NonNull
  public final RadioButton radio10k;

  @NonNull
  public final RadioButton radio5k;

  /**
   * This field is filled from the resource R.id.radio6_3, and radio93 is filled from
   * R.id.radio9_3. Searching for the field name alone will not find the ID in bind.
   */
  @NonNull
  public final RadioButton radio63;

  @NonNull
  public final RadioButton radio93;

  @NonNull
  public final RadioButton radioManual;

  @NonNull
  public final RadioGroup runRadioGroup;

  @NonNull
  public final TextView sectionCondition;

  @NonNull
  public final TextView sectionElevation;

  @NonNull
  public final TextView sectionSelect;

  @NonNull
  public final SeekBar seekHumidity;

  @NonNull
  public final SeekBar seekTemperature;

  @NonNull
  public final TextView signHumidity;

  @NonNull
  public final TextView signTemperature;

  @NonNull
  public final TextView temperature;

  /**
   * The six test63 fields come from the R.id.test6_3Container* IDs. There are three numbered
   * pairs, each with a Duration and a Power section, and each is a separate
   * ItemCpCalculateBinding.
   */
  @NonNull
  public final ItemCpCalculateBinding test63Container1Duration;

  @NonNull
  public final ItemCpCalculateBinding test63Container1Power;

  @NonNull
  public final ItemCpCalculateBinding test63Container2Duration;

  @NonNull
  public final ItemCpCalculateBinding test63Container2Power;

  @NonNull
  public final ItemCpCalculateBinding test63Container3Duration;

  @NonNull
  public final ItemCpCalculateBinding test63Container3Power;

  /**
   * The four test93 fields come from the R.id.test9_3Container* IDs, pairing Pace and Power
   * sections for containers 1 and 2.
   */
  @NonNull
  public final ItemCpCalculateBinding test93Container1Pace;

  @NonNull
  public final ItemCpCalculateBinding test93Container1Power;

  @NonNull
  public final ItemCpCalculateBinding test93Container2Pace;

  @NonNull
  public final ItemCpCalculateBinding test93Container2Power;

  @NonNull
  public final TextView textElevation;

  @NonNull
  public final TextView textPerformance;

  @NonNull
  public final TextView valueHumidity;

  @NonNull
  public final TextView valueTemperature;

  /**
   * There are 38 positional parameters, many sharing a type, such as ItemCpCalculateBinding,
   * TextView and RadioButton. Their order must match the new call in bind one for one, because a
   * swap between same-typed arguments compiles but points fields at the wrong views.
   */
  private FragmentCpCalculateBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCalculate, @NonNull ConstraintLayout cpCalculationContainer,
      @NonNull ItemCpCalculateBinding duration10kContainer,
      @NonNull ItemCpCalculateBinding duration5kContainer, @NonNull TextView elevationUnit,
      @NonNull TextView humidity, @NonNull EditText inputElevation,
      @NonNull ItemCpCalculateBinding manualContainerPower, @NonNull TextView performance,
      @NonNull RadioButton radio10k, @NonNull RadioButton radio5k, @NonNull RadioButton radio63,
      @NonNull RadioButton radio93, @NonNull RadioButton radioManual,
      @NonNull RadioGroup runRadioGroup, @NonNull TextView sectionCondition,
      @NonNull TextView sectionElevation, @NonNull TextView sectionSelect,
      @NonNull SeekBar seekHumidity, @NonNull SeekBar seekTemperature,
      @NonNull TextView signHumidity, @NonNull TextView signTemperature, @NonNull TextView temperature,
      @NonNull ItemCpCalculateBinding test63Container1Duration,
      @NonNull ItemCpCalculateBinding test63Container1Power,
      @NonNull ItemCpCalculateBinding test63Container2Duration,
      @NonNull ItemCpCalculateBinding test63Container2Power,
      @NonNull ItemCpCalculateBinding test63Container3Duration,
      @NonNull ItemCpCalculateBinding test63Container3Power,
      @NonNull ItemCpCalculateBinding test93Container1Pace,
      @NonNull ItemCpCalculateBinding test93Container1Power,
      @NonNull ItemCpCalculateBinding test93Container2Pace,
      @NonNull ItemCpCalculateBinding test93Container2Power, @NonNull TextView textElevation,
      @NonNull TextView textPerformance, @NonNull TextView valueHumidity,
      @NonNull TextView valueTemperature) {
    this.rootView = rootView;
    this.btnCalculate = btnCalculate;
    this.cpCalculationContainer = cpCalculationContainer;
    this.duration10kContainer = duration10kContainer;
    this.duration5kContainer = duration5kContainer;
    this.elevationUnit = elevationUnit;
    this.humidity = humidity;
    this.inputElevation = inputElevation;
    this.manualContainerPower = manualContainerPower;
    this.performance = performance;
    this.radio10k = radio10k;
    this.radio5k = radio5k;
    this.radio63 = radio63;
    this.radio93 = radio93;
    this.radioManual = radioManual;
    this.runRadioGroup = runRadioGroup;
    this.sectionCondition = sectionCondition;
    this.sectionElevation = sectionElevation;
    this.sectionSelect = sectionSelect;
    this.seekHumidity = seekHumidity;
    this.seekTemperature = seekTemperature;
    this.signHumidity = signHumidity;
    this.signTemperature = signTemperature;
    this.temperature = temperature;
    this.test63Container1Duration = test63Container1Duration;
    this.test63Container1Power = test63Container1Power;
    this.test63Container2Duration = test63Container2Duration;
    this.test63Container2Power = test63Container2Power;
    this.test63Container3Duration = test63Container3Duration;
    this.test63Container3Power = test63Container3Power;
    this.test93Container1Pace = test93Container1Pace;
    this.test93Container1Power = test93Container1Power;
    this.test93Container2Pace = test93Container2Pace;
    this.test93Container2Power = test93Container2Power;
    this.textElevation = textElevation;
    this.textPerformance = textPerformance;
    this.valueHumidity = valueHumidity;
    this.valueTemperature = valueTemperature;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCpCalculateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned ScrollView is detached and has no parent-derived
    // layout params. The caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpCalculateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent while
    // still returning the ScrollView itself. The attachment below happens only when attachToParent
    // is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_cp_calculate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so the lookups in bind see the same view tree whether or
    // not it was added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCpCalculateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from anywhere in this block skips the constructor call and lands on the lookup of
    // the resource name. This works because id was assigned just before the lookup that failed.
    missingId: {
      // btnCalculate is checked first. With an empty layout the exception names R.id.btnCalculate
      // and none of the 36 later lookups run.
      id = R.id.btnCalculate;
      MaterialButton btnCalculate = ViewBindings.findChildViewById(rootView, id);
      if (btnCalculate == null) {
        break missingId;
      }

      id = R.id.cpCalculationContainer;
      ConstraintLayout cpCalculationContainer = ViewBindings.findChildViewById(rootView, id);
      if (cpCalculationContainer == null) {
        break missingId;
      }

      id = R.id.duration10kContainer;
      // Included sections are fetched as plain View first, because the null check must happen
      // before wrapping. Only a found view is handed to ItemCpCalculateBinding.bind.
      View duration10kContainer = ViewBindings.findChildViewById(rootView, id);
      if (duration10kContainer == null) {
        break missingId;
      }
      // This nested bind runs before any later lookup. If the included section itself lacks a
      // child, the failure comes from this call rather than from the message at the end of this
      // method.
      ItemCpCalculateBinding binding_duration10kContainer = ItemCpCalculateBinding.bind(duration10kContainer);

      id = R.id.duration5kContainer;
      View duration5kContainer = ViewBindings.findChildViewById(rootView, id);
      if (duration5kContainer == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_duration5kContainer = ItemCpCalculateBinding.bind(duration5kContainer);

      id = R.id.elevationUnit;
      TextView elevationUnit = ViewBindings.findChildViewById(rootView, id);
      if (elevationUnit == null) {
        break missingId;
      }

      id = R.id.humidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.inputElevation;
      // The field is typed EditText, so the view under R.id.inputElevation must be an EditText or
      // a subclass of one.
      EditText inputElevation = ViewBindings.findChildViewById(rootView, id);
      if (inputElevation == null) {
        break missingId;
      }

      // manualContainerPower is the third included section, after the 10k and 5k ones. It is
      // wrapped right away, like every section, so nested binds run in declaration order.
      id = R.id.manualContainerPower;
      View manualContainerPower = ViewBindings.findChildViewById(rootView, id);
      if (manualContainerPower == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_manualContainerPower = ItemCpCalculateBinding.bind(manualContainerPower);

      id = R.id.performance;
      TextView performance = ViewBindings.findChildViewById(rootView, id);
      if (performance == null) {
        break missingId;
      }

      id = R.id.radio10k;
      RadioButton radio10k = ViewBindings.findChildViewById(rootView, id);
      if (radio10k == null) {
        break missingId;
      }

      id = R.id.radio5k;
      RadioButton radio5k = ViewBindings.findChildViewById(rootView, id);
      if (radio5k == null) {
        break missingId;
      }

      // The lookup uses R.id.radio6_3 but stores it in the local and field named radio63. The same
      // renaming applies to every ID containing 6_3 or 9_3 below.
      id = R.id.radio6_3;
      RadioButton radio63 = ViewBindings.findChildViewById(rootView, id);
      if (radio63 == null) {
        break missingId;
      }

      id = R.id.radio9_3;
      RadioButton radio93 = ViewBindings.findChildViewById(rootView, id);
      if (radio93 == null) {
        break missingId;
      }

      id = R.id.radioManual;
      RadioButton radioManual = ViewBindings.findChildViewById(rootView, id);
      if (radioManual == null) {
        break missingId;
      }

      id = R.id.runRadioGroup;
      // runRadioGroup is resolved independently of the five RadioButtons above. Each button is
      // found by its own ID under rootView, not through the group.
      RadioGroup runRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (runRadioGroup == null) {
        break missingId;
      }

      id = R.id.sectionCondition;
      TextView sectionCondition = ViewBindings.findChildViewById(rootView, id);
      if (sectionCondition == null) {
        break missingId;
      }

      id = R.id.sectionElevation;
      TextView sectionElevation = ViewBindings.findChildViewById(rootView, id);
      if (sectionElevation == null) {
        break missingId;
      }

      id = R.id.sectionSelect;
      TextView sectionSelect = ViewBindings.findChildViewById(rootView, id);
      if (sectionSelect == null) {
        break missingId;
      }

      id = R.id.seekHumidity;
      // The two seek bars are looked up back to back. A missing seekTemperature is reported only
      // if seekHumidity was found.
      SeekBar seekHumidity = ViewBindings.findChildViewById(rootView, id);
      if (seekHumidity == null) {
        break missingId;
      }

      id = R.id.seekTemperature;
      SeekBar seekTemperature = ViewBindings.findChildViewById(rootView, id);
      if (seekTemperature == null) {
        break missingId;
      }

      id = R.id.signHumidity;
      TextView signHumidity = ViewBindings.findChildViewById(rootView, id);
      if (signHumidity == null) {
        break missingId;
      }

      id = R.id.signTemperature;
      TextView signTemperature = ViewBindings.findChildViewById(rootView, id);
      if (signTemperature == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      // The six test6_3 sections are checked pair by pair, Duration before Power, from container 1
      // to container 3. So a layout missing containers 2 and 3 reports
      // R.id.test6_3Container2Duration.
      id = R.id.test6_3Container1Duration;
      View test63Container1Duration = ViewBindings.findChildViewById(rootView, id);
      if (test63Container1Duration == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test63Container1Duration = ItemCpCalculateBinding.bind(test63Container1Duration);

      id = R.id.test6_3Container1Power;
      View test63Container1Power = ViewBindings.findChildViewById(rootView, id);
      if (test63Container1Power == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test63Container1Power = ItemCpCalculateBinding.bind(test63Container1Power);

      id = R.id.test6_3Container2Duration;
      View test63Container2Duration = ViewBindings.findChildViewById(rootView, id);
      if (test63Container2Duration == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test63Container2Duration = ItemCpCalculateBinding.bind(test63Container2Duration);

      id = R.id.test6_3Container2Power;
      View test63Container2Power = ViewBindings.findChildViewById(rootView, id);
      if (test63Container2Power == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test63Container2Power = ItemCpCalculateBinding.bind(test63Container2Power);

      id = R.id.test6_3Container3Duration;
      View test63Container3Duration = ViewBindings.findChildViewById(rootView, id);
      if (test63Container3Duration == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test63Container3Duration = ItemCpCalculateBinding.bind(test63Container3Duration);

      id = R.id.test6_3Container3Power;
      View test63Container3Power = ViewBindings.findChildViewById(rootView, id);
      if (test63Container3Power == null) {
        break missingId;
      }
      // This is the last test6_3 wrap; the four test9_3 sections that follow alternate Pace and
      // Power.
      ItemCpCalculateBinding binding_test63Container3Power = ItemCpCalculateBinding.bind(test63Container3Power);

      id = R.id.test9_3Container1Pace;
      View test93Container1Pace = ViewBindings.findChildViewById(rootView, id);
      if (test93Container1Pace == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test93Container1Pace = ItemCpCalculateBinding.bind(test93Container1Pace);

      id = R.id.test9_3Container1Power;
      View test93Container1Power = ViewBindings.findChildViewById(rootView, id);
      if (test93Container1Power == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test93Container1Power = ItemCpCalculateBinding.bind(test93Container1Power);

      id = R.id.test9_3Container2Pace;
      View test93Container2Pace = ViewBindings.findChildViewById(rootView, id);
      if (test93Container2Pace == null) {
        break missingId;
      }
      ItemCpCalculateBinding binding_test93Container2Pace = ItemCpCalculateBinding.bind(test93Container2Pace);

      id = R.id.test9_3Container2Power;
      View test93Container2Power = ViewBindings.findChildViewById(rootView, id);
      if (test93Container2Power == null) {
        break missingId;
      }
      // This is the thirteenth and final nested binding. Every ItemCpCalculateBinding field is now
      // set, and the last four lookups are plain TextViews.
      ItemCpCalculateBinding binding_test93Container2Power = ItemCpCalculateBinding.bind(test93Container2Power);

      id = R.id.textElevation;
      TextView textElevation = ViewBindings.findChildViewById(rootView, id);
      if (textElevation == null) {
        break missingId;
      }

      id = R.id.textPerformance;
      TextView textPerformance = ViewBindings.findChildViewById(rootView, id);
      if (textPerformance == null) {
        break missingId;
      }

      id = R.id.valueHumidity;
      TextView valueHumidity = ViewBindings.findChildViewById(rootView, id);
      if (valueHumidity == null) {
        break missingId;
      }

      // This is the last required view. Reaching past this check means all 37 references are
      // non-null.
      id = R.id.valueTemperature;
      TextView valueTemperature = ViewBindings.findChildViewById(rootView, id);
      if (valueTemperature == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast, or a ClassCastException is thrown. Arguments
      // follow the same order as the constructor's parameters, with binding_ locals in the slots
      // for included sections.
      return new FragmentCpCalculateBinding((ScrollView) rootView, btnCalculate,
          cpCalculationContainer, binding_duration10kContainer, binding_duration5kContainer,
          elevationUnit, humidity, inputElevation, binding_manualContainerPower, performance,
          radio10k, radio5k, radio63, radio93, radioManual, runRadioGroup, sectionCondition,
          sectionElevation, sectionSelect, seekHumidity, seekTemperature, signHumidity,
          signTemperature, temperature, binding_test63Container1Duration,
          binding_test63Container1Power, binding_test63Container2Duration,
          binding_test63Container2Power, binding_test63Container3Duration,
          binding_test63Container3Power, binding_test93Container1Pace,
          binding_test93Container1Power, binding_test93Container2Pace,
          binding_test93Container2Power, textElevation, textPerformance, valueHumidity,
          valueTemperature);
    }
    // id still holds the ID from the lookup that broke out. getResourceName turns it into its
    // package:type/entry name, so the message names the exact missing view rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
