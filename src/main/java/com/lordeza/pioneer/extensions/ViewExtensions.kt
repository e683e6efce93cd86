/*
 * Extension functions and top-level helpers for Android views. They cover text input (change
 * listeners, validation, the Done key, the keyboard), visibility and enabled state, dp/sp to pixel
 * conversion, RecyclerView drag and decorations, NumberPicker setup, image loading with Glide,
 * scrolling, and capturing a view as a bitmap. The helpers are mostly independent. The shared
 * state is the displayMetrics property, which every unit conversion reads. Some helpers are built
 * on others: validate on afterTextChanged, the Done-key focus handling on doneActionListener, and
 * the tap throttle on disable and enable. Several post their work to the view's queue so it runs
 * after pending layout.
 */
package com.lordeza.pioneer.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ItemTouchHelperAdapter
import com.lordeza.pioneer.base.adapter.ItemTouchHelperKnowWhenDrop
import com.lordeza.pioneer.base.adapter.SimpleItemTouchHelperCallback
import com.lordeza.pioneer.custom_views.DividerItemDecoration
import com.lordeza.pioneer.databinding.ViewStringInputBinding
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.alpha

import kotlin.math.abs
import kotlin.math.roundToInt

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Taken from the system resources rather than the app's, and declared var so it can be reassigned.
 * The conversion properties read it on every call.
 */
var displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
const val KEYBOARD_POPPING_UP_DELAY_MILLIS = 500L

/**
 * Only the after-change event reaches the callback, as the whole current text. Each call adds
 * another watcher and none is removed.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Registers a watcher that refreshes the error on every edit, then checks the current text once
 * for the error and once for the return value. The validator should therefore give the same answer
 * for the same input. Each call attaches one more watcher.
 */
fun EditText.validate(
    validator: (String) -> Boolean,
    message: String
): Boolean {
    this.afterTextChanged {
        error = if (validator(it)) null else message
    }
    error = if (validator(text.toString())) null else message
    return validator(text.toString())
}

/**
 * The gradient runs from the origin to the measured text width and the text size, so its box is
 * measured when this is called. Null positions spread the colors evenly, for example 0, 0.5 and 1
 * for three colors. CLAMP repeats the edge colors beyond the box. A null or empty list removes the
 * shader.
 */
fun TextView.applyGradient(colorInts: List<Int>?) {
    if (!colorInts.isNullOrEmpty()) {
        //pass list of colors
        paint.shader = LinearGradient(
            0f,
            0f,
            paint.measureText(text.toString()) /* text width */,
            textSize, //text height
            colorInts.toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
    } else
        paint.shader = null
}

/**
 * Same gradient as the TextView version, applied to the button's text paint. The box is the
 * label's measured width, not the button's width.
 */
fun MaterialButton.applyGradient(colorInts: List<Int>?) {
    if (!colorInts.isNullOrEmpty()) {
        //pass list of colors
        paint.shader = LinearGradient(
            0f,
            0f,
            paint.measureText(text.toString()) /* text width */,
            textSize, //text height
            colorInts.toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
    } else
        paint.shader = null
}

/**
 * Replaces the whole input type, so earlier flags such as multi-line are dropped.
 */
fun EditText.autoCapitalizeWords() {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
}

/**
 * Falls back to the application instance when no AppCompatActivity is found. The parent is made
 * focusable first because requestFocus on a non-focusable view fails and the field would keep
 * focus.
 */
fun EditText.dismissKeyboardClearFocusOnDoneTapped() {
    this.doneActionListener {
        Util.hideKeyboard(this, this.getActivity() ?: App.instance)
        (parent as? View)?.apply {
            if (!isFocusable && !isFocusableInTouchMode) {
                isFocusable = true
                isFocusableInTouchMode = true
            }
            this.requestFocus() //Removes focus from the view
        }
    }
}

/**
 * Overwrites any earlier IME options and editor-action listener. Only the Done action is consumed;
 * other actions return false and get default handling.
 */
fun EditText.doneActionListener(callback: () -> Unit) {
    this.imeOptions = EditorInfo.IME_ACTION_DONE
    this.setOnEditorActionListener { _, actionId, _ ->
        var consumed = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback.invoke()
            consumed = true
        }
        consumed
    }
}

/**
 * The keyboard is requested only if the field actually took focus. selectAll lets the first
 * keystroke replace the existing text.
 */
fun EditText.showKeyboard() {
    if (this.requestFocus()) {
        val imm =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        this.selectAll()
    }
}

/**
 * Unwraps ContextWrapper layers through baseContext until an AppCompatActivity appears. It returns
 * null for a plain Activity or an application context.
 */
fun View.getActivity(): AppCompatActivity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Only the exact four-character text "null" becomes null; any other content, empty included, is
 * returned unchanged.
 */
fun EditText.getTextString(): String? {
    val result: String = text.toString()
    return if (result == "null") null else result
}

fun TextInputLayout.clearError() {
    error = null
}


/**
 * GONE frees the view's layout space. The INVISIBLE variant below keeps it.
 */
fun View.visibleIf(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleHiddenIf(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.visibleIfNot() {
    // Writes visibility only when it differs, so an unchanged view gets no setter call.
    if(visibility != View.VISIBLE)
        this.visibility = View.VISIBLE
}

fun View.goneIfNot() {
    if(visibility != View.GONE)
        this.visibility = View.GONE
}

fun View.selected() {
    this.isSelected = true
}

fun View.unSelected() {
    this.isSelected = false
}

/**
 * INVISIBLE counts as not visible, so such a view becomes VISIBLE. A visible view always becomes
 * GONE, never INVISIBLE.
 */
fun View.toggleVisibility() {
    this.visibility = if (this.isVisible()) View.GONE else View.VISIBLE
}

/**
 * After 500 ms the view is enabled again regardless of its state before the call.
 */
fun View.disableQuickFollowingTaps() {
    this.disable()
    this.postDelayed({
        this.enable()
    }, 500)
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.enable() {
    this.isEnabled = true
}

fun View.disable() {
    this.isEnabled = false
}

/**
 * Looks only at this view's own flag; ancestors are ignored, unlike isShown.
 */
fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

/**
 * isShown requires this view and all ancestors to be visible and attached. The drawing rect is the
 * container's visible area in its own scrolled coordinates, and the hit rect is this view in its
 * parent's coordinates. The test is therefore meaningful when containingView is the parent.
 * Example: a parent 800 tall scrolled to 300 spans 300..1100, so a child at 1000..1200 gives
 * false.
 */
fun View.isFullyVisibleOnScreen(containingView: View): Boolean {
    if (!this.isShown) return false
    val actualPosition = Rect()
    containingView.getDrawingRect(actualPosition)
    val screen = Rect()
    this.getHitRect(screen)
    return actualPosition.contains(screen)
}

/**
 * toInt truncates. At density 2.75, 10 dp is 27.5 px and becomes 27, and 27 px converts back to
 * 9.8 dp, which becomes 9, so a round trip can lose a unit. The sp forms use scaledDensity, which
 * includes the user's font scale.
 */
val Int.dpToPx: Int get() = (this * displayMetrics.density).toInt()

val Int.pxToDp: Int get() = (this / displayMetrics.density).toInt()

val Int.spToPx: Int get() = (this * displayMetrics.scaledDensity).toInt()

val Int.pxToSp: Int get() = (this / displayMetrics.scaledDensity).toInt()

// Getter forms of the conversions above, as some callers write them.
@JvmName("dpToPxOf")
fun getDpToPx(dp: Int): Int = dp.dpToPx

/**
 * Without distinct JVM names, the top-level function and this extension would both compile to a
 * static getDpToPx(int) and clash.
 */
@JvmName("dpToPxOfReceiver")
fun Int.getDpToPx(): Int = dpToPx

@JvmName("spToPxOf")
fun getSpToPx(sp: Int): Int = sp.spToPx

/**
 * Necessary logic for drag n drop in recycler view.
 * Enabling this on your RecyclerView, will allow you to drag items up/down.
 * This can also enable swipe-to-delete.
 * The adapter has to implement [ItemTouchHelperAdapter].
 * Drop callbacks can be used via [ItemTouchHelperKnowWhenDrop].
 */
fun RecyclerView.enableDragNDrop(
    isDragAndDropEnabled: Boolean = true,
    isSwipeEnabled: Boolean = false
) {
    (this.adapter as? ItemTouchHelperAdapter)?.let { adapter ->
        val callback = SimpleItemTouchHelperCallback(
            adapter,
            isDragAndDropEnabled,
            isSwipeEnabled,
            (this.adapter as? ItemTouchHelperKnowWhenDrop)
        )
        // The adapter must already be set. With no adapter, or one that does not implement
        // ItemTouchHelperAdapter, nothing is attached. The drop listener is null when the adapter
        // lacks that interface.
        val touchHelper = ItemTouchHelper(callback)
        // Gives the adapter a way to start a drag on a given holder, such as from a handle's
        // touch, without holding the helper itself.
        adapter.mDragStartListener = { viewHolder: RecyclerView.ViewHolder ->
            touchHelper.startDrag(viewHolder)
        }
        touchHelper.attachToRecyclerView(this)

        /**
         * Sets values to enable the recyclerView use for dragging items outside its bounds.
         */
        this.clipToPadding = false
        (this.parent as? ViewGroup)?.clipChildren = false
    }
}

/**
 * The ImageView gets no layout params, so addView uses the group's defaults. Each call appends one
 * more image.
 */
fun ViewGroup.addImageFromDrawable(context: Context, resId: Int) {
    val starImage = ImageView(context)
    val starDrawable: Drawable? = ContextCompat.getDrawable(context, resId)

    starImage.setImageDrawable(starDrawable)

    addView(starImage)
}

fun MaterialButton.setNewBackgroundColor(resId: Int) {
    // A color whose alpha() is 0 is set directly as the background. Any other color becomes a tint
    // list whose disabled and pressed states are translucent.
    if (ColorUtil.getColor(resId).alpha() == 0) {
        setBackgroundColor(ColorUtil.getColor(resId))
    } else {
        backgroundTintList = translucentWhenDisabledOrPressedColorStateList(resId)
    }
}

/**
 * By default the text color follows the same disabled and pressed states. With translucent false
 * it is a single fixed color.
 */
fun MaterialButton.setNewTextColor(resId: Int, translucent: Boolean = true) {
    if (translucent) {
        setTextColor(translucentWhenDisabledOrPressedColorStateList(resId))
    } else {
        setTextColor(ContextCompat.getColor(context, resId))
    }
}

/**
 * A ColorStateList picks the first state set that matches, so disabled is tested before pressed.
 * The empty set matches everything and must stay last. A pressed disabled button gets the disabled
 * entry, which here equals the pressed one.
 */
private fun translucentWhenDisabledOrPressedColorStateList(resId: Int): ColorStateList {
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_enabled), /* disabled */
        intArrayOf(android.R.attr.state_pressed), /* pressed */
        intArrayOf() /* default */
    )
    val defaultColor = ColorUtil.getColor(resId)
    // Disabled and pressed share this half-alpha version of the color.
    val disabledColor = ColorUtil.getColorWithAlphaFromRes(resId, 0.5)
    val colors = intArrayOf(disabledColor, disabledColor, defaultColor)
    return ColorStateList(states, colors)
}

fun ScrollView.scrollToBottom() {
    // Posting lets pending layout finish so the child's bottom is final. smoothScrollTo clamps to
    // the real scroll range, and with no child the target is 0.
    this.post {
        this.smoothScrollTo(0, this.getChildAt(0)?.bottom ?: 0)
    }
}

fun NestedScrollView.scrollToBottom() {
    this.post {
        this.smoothScrollTo(0, this.getChildAt(0)?.bottom ?: 0)
    }
}

fun ScrollView.scrollToBottomOfIfNotFullyVisible(view: View) {
    // view.bottom is in its parent's coordinates, so this lines views up when they sit directly
    // inside the scroll content. Example: bottom 1500 in an 800-tall scroll view scrolls to 700,
    // putting the view's bottom at the viewport's bottom. coerceAtLeast keeps views that end above
    // one viewport height from producing a negative scroll.
    this.post {
        if (view.isVisible() && !view.isFullyVisibleOnScreen(this)) {
            val height = this.height
            val amountToScroll = (view.bottom - height).coerceAtLeast(0)
            this.smoothScrollTo(
                0,
                amountToScroll
            )
        }
    }
}

fun RecyclerView.addDividerItemDecorator(
    paddingStart: Int? = null,
    paddingEnd: Int? = null,
    paddingTop: Int? = null,
    paddingBottom: Int? = null,
    @ColorRes colorRes: Int? = null
) {
    // Each call adds one more decoration; removeAllItemDecorations clears them.
    addItemDecoration(
        DividerItemDecoration(
            paddingStart = paddingStart,
            paddingEnd = paddingEnd,
            paddingTop = paddingTop,
            paddingBottom = paddingBottom,
            colorRes = colorRes
        )
    )
}

fun Context?.getFragmentManager(): FragmentManager? {
    // A null receiver reaches the else branch and returns null. Only
    // android.view.ContextThemeWrapper layers are unwrapped, recursively; any other wrapper ends
    // the search with null.
    return when (this) {
        is AppCompatActivity -> supportFragmentManager
        is ContextThemeWrapper -> baseContext.getFragmentManager()
        else -> null
    }
}

fun NumberPicker.fixFormatterBug() {
    // Searches direct children for the picker's text field and replaces its input filters with an
    // empty array.
    for (i in 0 until this.children.count()) {
        val child = this.children.elementAt(i)
        if (child is EditText) {
            child.filters = arrayOf()
        }
    }
    /**
     * This prevents editing the numbers directly via the keyboard.
     */
    this.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
}

fun ImageView.loadCenterCropped(url: String?) {
    // The request is bound to the application instance rather than the view's activity or
    // fragment, so Glide does not pause or clear it with that lifecycle. A null url is passed on
    // as an empty string.
    Glide
        .with(App.instance)
        .load(url ?: "")
        .centerCrop()
        .into(this)
}

fun ImageView.loadCircleCropped(url: String?) {
    Glide
        .with(App.instance)
        .load(url ?: "")
        .circleCrop()
        .into(this)
}

fun ImageView.loadFitCenter(url: String?) {
    Glide
        .with(App.instance)
        .load(url ?: "")
        .fitCenter()
        .into(this)
}

/**
 * The field must not already have a parent, because addView throws for a child that has one. Focus
 * is requested again once the field is inside the layout.
 */
fun EditText.getAlertDialogInputLayout(context: Context): TextInputLayout {
    this.setSingleLine()
    this.requestFocus()
    val inputLayout = TextInputLayout(context)
    val scaleFactor = DrawUtil.getScaleFactor()

    // Scales the base padding of 19 by DrawUtil's factor and rounds, so a factor of 2.0 gives 38
    // px on each side.
    val inputLayoutPadding = (19 * scaleFactor).roundToInt()
    inputLayout.setPadding(
        inputLayoutPadding,
        0,
        inputLayoutPadding,
        0
    ) //To ensure consistent padding with the title
    inputLayout.addView(this)
    this.requestFocus()
    return inputLayout
}

fun RecyclerView.removeAllItemDecorations() {
    // Removing index 0 until the count reaches zero empties the list whatever its size.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

fun View.setLordezaOnClickListener(onClickListener: (() -> Unit)? = null) {
    // A null listener removes the handler and marks the view not clickable. Otherwise the view
    // becomes clickable and the View argument is ignored.
    if (onClickListener != null) {
        isClickable = true
        setOnClickListener { view: View? ->
            onClickListener()
        }
    } else {
        isClickable = false
        setOnClickListener(null)
    }
}

fun View.setLordezaOnLongPressListener(onLongPressListener: (() -> Unit)? = null) {
    if(onLongPressListener != null) {
        // Returning true consumes the long press, so no click follows it.
        setOnLongClickListener {
            onLongPressListener()
            true
        }
    } else {
        setOnLongClickListener(null)
    }
}

fun Snackbar.linkifySnackBar(): Snackbar{
    // LinkMovementMethod makes link spans in the text respond to taps. If the text view is not
    // found, the call does nothing and returns the same Snackbar.
    val snackBarTextView = this.view.findViewById<View>(R.id.snackbar_text) as? TextView
    snackBarTextView?.movementMethod = LinkMovementMethod()
    return this
}

fun AlertDialog.linkifyDialogMessage(): AlertDialog {
    // If no message view is found, the call changes nothing and returns the same dialog.
    val messageView = this.findViewById<View>(android.R.id.message) as? TextView
    messageView?.movementMethod = LinkMovementMethod()
    return this
}

/**
 * The order matters. The labels are first cleared and the picker is collapsed to 0..0, so the old
 * labels are never indexed with a new range. maxValue is raised before minValue so the minimum
 * never exceeds the current maximum. value is set after the range because the picker clamps it
 * into range. displayValues must hold at least maxVal - minVal + 1 entries.
 */
fun NumberPicker.setupPicker(displayValues: Array<String>, minVal: Int, maxVal: Int, selectedVal: Int) {
    this.displayedValues = null
    this.minValue = 0
    this.value = 0
    this.maxValue = 0
    this.maxValue = maxVal
    // Blocking descendant focus keeps the keyboard from editing the number field.
    this.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    this.minValue = minVal
    // With wrapping off, scrolling stops at the minimum and maximum instead of cycling.
    this.wrapSelectorWheel = false
    this.value = selectedVal
    this.displayedValues = displayValues
}

/**
 * Steps the indicator's offset by 0.2 every 50 ms toward the target page. This happens only for a
 * one-page move whose next offset stays strictly between 0 and 1; any other case jumps straight to
 * scrollingTo. Example: from 2 to 3 at progress 0.3, offsets of about 0.5, 0.7 and 0.9 are shown
 * at position 2. The next step reaches about 1.1, so position 3 is set. Backward moves count down
 * from the lower index, and a negative index resets to 0.
 */
fun ScrollingPagerIndicator?.animateUntilGettingToNextInteger(prev: Int, scrollingTo: Int, progress: Float) {
    val updateOffset = when {
        scrollingTo < prev -> progress - 0.2f
        else -> progress + 0.2F
    }
    if(prev != scrollingTo && abs(scrollingTo - prev) <= 1 && !(updateOffset >= 1) && !(updateOffset <= 0)) {
        this?.postDelayed({
            val offsetPosition = if(scrollingTo > prev) prev else scrollingTo
            if(offsetPosition >= 0) {
                Log.d("SCROLLING", "SCROLLING: ${offsetPosition} OFFSET: $updateOffset")
                this.onPageScrolled(offsetPosition, updateOffset)
                this.animateUntilGettingToNextInteger(prev, scrollingTo, updateOffset)
            } else {
                this.setCurrentPosition(0)
            }
            }, 50)
    } else {
        this?.setCurrentPosition(scrollingTo)
    }

}

fun View.screenshotOfView(activity: Activity, onScreenshotDone: ((Bitmap?) -> Unit)?) {
    // On API 26 and later, the window area under the view is copied into a new bitmap. That needs
    // a laid-out view, because a zero width or height makes createBitmap throw. The result arrives
    // on the main thread, and the callback runs only when the copy succeeds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val bitmap: Bitmap = Bitmap.createBitmap(
            this.width,
            this.height,
            Bitmap.Config.ARGB_8888
        )
        val location = IntArray(2)
        this.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val bounds = Rect(x, y, x + this.width, y + this.height)
        PixelCopy.request(
            activity.window, bounds, bitmap,
            { copyResult ->
                if (copyResult == PixelCopy.SUCCESS) {
                    onScreenshotDone?.invoke(bitmap)
                }
            },
            Handler(Looper.getMainLooper())
        )
    } else {
        // On older versions a copy of the drawing cache is passed on, so it stays valid after the
        // cache is destroyed. If no cache exists, the callback receives null.
        this.isDrawingCacheEnabled = true
        this.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        this.buildDrawingCache()
        onScreenshotDone?.invoke(
            this.drawingCache?.let {
                 Bitmap.createBitmap(it)
            }?.also {
                this.isDrawingCacheEnabled = false
                this.destroyDrawingCache()
            }
        )
    }
}

fun ViewStringInputBinding.setupWrapper(textStrResId: Int, nonNullContext: Context, onClicked: () -> Unit) {
    this.inputLayout.hint = nonNullContext.getString(textStrResId)
    // A dash is shown as a placeholder. TYPE_NULL input and no touch focus keep the keyboard away, so
    // taps only reach onClicked.
    this.stringInput.setText("\u2013")
    this.stringInput.inputType = InputType.TYPE_NULL
    this.stringInput.isFocusableInTouchMode = false
    this.stringInput.setOnClickListener {
        onClicked()
    }
    // Taps on the root also go to onClicked, so the whole wrapper acts as one button.
    this.root.setOnClickListener {
        onClicked()
    }
}

fun View.doHeartBeatAnimation(): Boolean {
    // Returns whether the runnable was queued. After one second the view scales to 1.1, 0.8, 1.1
    // and back to 1.0 around its pivot. Each stage starts in the previous stage's end action, so
    // the beat takes 1100 ms.
    return this.postDelayed({
        this.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(300)?.withEndAction {
            this.animate()?.scaleX(0.8f)?.scaleY(0.8f)?.setDuration(250)?.withEndAction {
                this.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(300)?.withEndAction {
                    this.animate()?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(250)?.start()
                }
            }?.start()
        }?.start()
    }, 1000)
}
