package com.lordeza.pioneer.extensions

import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.activity.MetricStats
import com.lordeza.pioneer.model.activity.MetricTotalStats
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import java.util.Locale
import java.util.SortedMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * General purpose extension methods
 */

/**
 * Safe (null valid) index access on a nullable list
 * (Does not throw an OOB exception if the provided `index` is out of bounds).
 */
fun <T> List<T>?.getSafe(index: Int?): T? {
    if (index == null || this == null || index !in this.indices) {
        return null
    }
    return this[index]
}

/**
 * Safely remove an item inside a nullable list
 */
fun <T> MutableList<T>?.removeAtSafe(index: Int?) {
    if (index == null || this == null || index !in this.indices) {
        return
    }
    this.removeAt(index)
}

/**
 * Safe (null valid) index access on a nullable array
 * (Does not throw an OOB exception if the provided `index` is out of bounds).
 */
fun <T> Array<T>?.getSafe(index: Int): T? {
    if (this == null || index < 0 || index !in indices) {
        return null
    }
    return this[index]
}

/**
 * Slices a nullable list
 *
 * This extension is safe against the following:
 *
 *  - the null collection
 *  - out of bounds index upper range
 *
 * If the first parameter of the range is bigger than the second (empty range),
 * an empty list is returned instead.
 */
fun <T> List<T>?.safeSlice(indices: IntRange): List<T> {
    if (indices.isEmpty()) {
        return emptyList()
    }
    // Only the upper end is clamped to size. With size 5, the range 3..10 gives subList(3, 5),
    // which is 2 items, and 7..9 gives subList(5, 5), which is empty. toList() copies the view, so
    // later changes to the source list do not show through.
    return this?.subList(
        min(indices.first, this.size),
        min(indices.last + 1, this.size)
    )?.toList() ?: emptyList()
}

/**
 * Replaces [itemToBeReplaced] with [replacementItem] at the same position,
 * if the list contains it.
 */
fun <T> MutableList<T>?.replaceInSameIndexIfPresent(itemToBeReplaced: T, replacementItem: T){
    if (this?.contains(itemToBeReplaced) == true){
        // indexOf and remove both act on the first equal element, so only that occurrence is
        // replaced. Later duplicates stay.
        val indexToReplace = indexOf(itemToBeReplaced)
        remove(itemToBeReplaced)
        add(indexToReplace, replacementItem)
        return
    }
}


/**
 * Will replace the item in the specified index if it
 * already exists. If it doesn't, then the item is added
 * at the back.
 */
fun <T> MutableList<T>.replaceOrAdd(indexToAdd: Int, item: T) {
    // An out-of-range index appends at the end rather than at indexToAdd. With size 3 and index 5,
    // the item lands at index 3.
    if (size > indexToAdd) {
        set(indexToAdd, item)
        return
    }
    add(item)
}

fun String.equalsIgnoreCase(anotherString: String?): Boolean =
    equals(anotherString, ignoreCase = true)

/**
 * @param locale locale to use for the conversion; defaults to system locale
 */
fun String.capitalizeFirstChar(locale: Locale = Locale.getDefault()): String =
    if (isNotEmpty()) first().let { char ->
        if (char.isLowerCase()) char.titlecase(locale) else char.toString()
    } + substring(1) else this

/**
 * @return the average of the provided Iterable while ignoring 0 values.
 */
fun Iterable<Double>?.averageOfDouble(): Double {
    val avg =
        this?.filter { it != 0.0 }?.average() ?: 0.0
    return if (avg.isInfinite() || avg.isNaN()) 0.0 else avg
}


/**
 * @return the average of the provided Iterable while ignoring 0 values.
 */
fun Iterable<Int>?.averageOfInt(): Double {
    val avg =
        this?.filter { it != 0 }?.average() ?: 0.0
    return if (avg.isInfinite() || avg.isNaN()) 0.0 else avg
}

/**
 * @return the average of the provided Iterable while ignoring
 * 0 values and rounding the result to the nearest Int.
 */
fun Iterable<Int>?.averageOfIntRounded(): Int {
    return this.averageOfInt().roundToInt()
}


/**
 * @return the average of the provided Iterable while ignoring
 * 0 values and rounding the result to the nearest Int.
 */
fun Iterable<Double>?.averageOfDoubleRounded(): Int {
    return this.averageOfDouble().roundToInt()
}

/**
 * @return the result of [kotlin.math.roundToInt] operator on Float or
 * zero if the value of the operator is <code>NaN/Infinite</code>.
 */
fun Float.roundToIntOrZero(): Int {
    // roundToInt throws on NaN, so NaN and infinity map to 0.
    return if (isInfinite() || isNaN()) 0 else roundToInt()
}

/**
 * @return the result of [kotlin.math.roundToInt] operator on Double or
 * null if the value of the operator is <code>NaN/Infinite</code>.
 */
fun Double.roundToIntOrNull(): Int? {
    return if (isInfinite() || isNaN()) null else roundToInt()
}

/**
 * @return the result of [kotlin.math.roundToInt] operator on Double or
 * zero if the value of the operator is <code>NaN/Infinite</code>.
 */
fun Double.roundToIntOrZero(): Int {
    return if (isInfinite() || isNaN()) 0 else roundToInt()
}

/**
 * Custom form of putIfAbsent that only puts items in a
 * new mutable collection if necessary.
 */
fun <K, VI> HashMap<K, MutableList<VI>>.addOrCreate(key: K, valueItem: VI) {
    get(key)?.add(valueItem) ?: run {
        put(
            key,
            arrayListOf(valueItem)
        )
    }
}

/**
 * Rounds the Double to a decimal [places]
 */
fun Double.roundTo(places: Int): Double {
    val base = 10.0.pow(places)
    // The scaled value goes through an Int, so the result holds only while this × 10^places fits
    // in Int range. For example, 1.2345 to 2 places becomes 123.45, then 123, then 1.23. NaN and
    // infinity give 0.0.
    return (this * base).roundToIntOrZero() / base
}

/**
 * Rounds the Float to a decimal [places]
 */
fun Float.roundTo(places: Int): Float {
    val base = 10.0.pow(places)
    return ((this * base).roundToIntOrZero() / base).toFloat()
}

/**
 * Return the otherString if the String is null or
 * blank otherwise the string itself.
 */
infix fun String?.orIfNullOrEmpty(otherString: String): String {
    // Whitespace-only strings also fall back to otherString.
    return if (this.isNullOrBlank())
        otherString
    else this
}

/**
 * Return the otherString if the String is
 * blank otherwise the string itself.
 */
infix fun String.orIfEmpty(otherString: String): String {
    return if (this.isBlank())
        otherString
    else this
}

fun Int?.isNullOrZero(): Boolean = this == null || this == 0

fun Long?.isNullOrZero(): Boolean = this == null || this == 0L

/**
 * Returns the first key or null if the map is empty
 */
fun <K, V> SortedMap<K, V>.firstKeyOrNull(): K? {
    return if (isEmpty()) null
    else firstKey()
}

/**
 * Returns the last key or null if the map is empty
 */
fun <K, V> SortedMap<K, V>.lastKeyOrNull(): K? {
    return if (isEmpty()) null
    else lastKey()
}

/**
 * Returns a padding from start for the provided index
 * based on the last index and the default start padding
 * specified. The last index gets no padding.
 */
fun List<*>.getPaddingForDivider(index: Int, startPadding: Int = DrawUtil.marginNormal): Int {
    // The last item gets no padding so the final divider spans the full width.
    return if (lastIndex == index) 0 else startPadding
}

/**
 * Returns a padding from start for the provided index
 * based on the last index and the default start padding
 * specified, as a dimension resource. The last index gets no padding.
 */
fun List<*>.getPaddingResForDivider(index: Int, startPaddingRes: Int = R.dimen.margin_normal): Int {
    return if (lastIndex == index) R.dimen.margin_zero else startPaddingRes
}

/**
 * Returns the min, max and average of the provided list for a Float.
 * Zero values are ignored.
 */
fun Iterable<Float>.averageMinMaxOfFloat(): MetricStats {
    var sum = 0.0
    var min = -Float.MAX_VALUE
    var max = -Float.MAX_VALUE
    min = Float.MAX_VALUE
    var count = 0

    // Zeros are skipped but negatives count. The sum is kept as a Double to limit Float rounding
    // drift.
    forEach { item ->
        if (item == 0F) return@forEach
        sum += item
        min = min(min, item)
        max = max(max, item)
        count++
    }

    // With no non-zero items, the min and max would still hold their starting extremes, so zeros
    // are returned instead.
    if (count == 0) {
        return MetricStats(0.0, 0.0, 0.0)
    }

    val avg = sum / count
    return MetricStats(avg, min.toDouble(), max.toDouble())
}

/**
 * Returns the total, min, and max of the iterable while ignoring
 * zero values.
 */
fun Iterable<Float>.totalMinMaxOfFloat(): MetricTotalStats {
    var sum = 0.0
    var min = Float.MAX_VALUE
    var max = -Float.MAX_VALUE
    var count = 0

    forEach { item ->
        if (item == 0F) return@forEach
        sum += item
        min = min(min, item)
        max = max(max, item)
        count++
    }

    // With no non-zero items, the min and max would still hold their starting extremes, so zeros
    // are returned instead.
    if (count == 0) {
        return MetricTotalStats(0.0, 0.0, 0.0)
    }

    return MetricTotalStats(sum, min.toDouble(), max.toDouble())
}

/**
 * Converts 'px' to 'dp'
 */
fun Float.pxToDp(): Float {
    // Uses the system display density rather than a Context's. At density 2.0, 10px becomes 5dp.
    return this / Resources.getSystem().displayMetrics.density
}

/**
 * Converts a 'dp' to 'px'
 */
fun Float.dpToPx(): Float {
    return this * Resources.getSystem().displayMetrics.density
}

// The conversion above called with its receiver as the argument.
@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Float = dp.dpToPx()

/**
 * Returns a stylized SpannableString of the provided String.
 */
fun String.toSpannableAttributed(
    textSize: Int? = null,
    boldify: Boolean? = null,
    colorInt: Int? = null
): SpannableString {
    return SpannableString(this).apply {

        textSize?.let {
            // AbsoluteSizeSpan with a single int takes pixels. Each span covers the whole string.
            setSpan(
                AbsoluteSizeSpan(it),
                0, this@toSpannableAttributed.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if (boldify == true) {
            setSpan(
                StyleSpan(Typeface.BOLD),
                0, this@toSpannableAttributed.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        colorInt?.let {
            setSpan(
                ForegroundColorSpan(it),
                0, this@toSpannableAttributed.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}


/**
 * Does a simple merging of two maps of the same type by
 * concatenating the lists found under each key of either map
 * (a key missing in one map counts as an empty list).
 */
infix fun <K, V> Map<K, List<V>>.merge(otherMap: Map<K, List<V>>): Map<K, List<V>> {
    // Lists are joined with this map's items first, and duplicates are kept. For example, {a=[1]}
    // merge {a=[2], b=[3]} gives {a=[1, 2], b=[3]}.
    val keys = (this.keys + otherMap.keys).toSet()

    val result = mutableMapOf<K, List<V>>()
    keys.forEach { key ->
        val v1 = this[key] ?: emptyList()
        val v2 = otherMap[key] ?: emptyList()

        result[key] = v1 + v2
    }

    return result
}

/**
 * Helper to calculate a color integer with alpha as a [Double] value.
 */
fun Int.withAlpha(alpha: Double): Int {
    return ColorUtil.colorWithAlpha(this, alpha)
}

fun RecyclerView.isItemDecorationAdded(decorationClass: Class<out RecyclerView.ItemDecoration>): Boolean {
    for (j in 0 until itemDecorationCount) {
        val existingDecoration = getItemDecorationAt(j)
        // Only an exact class match counts, so a subclass of decorationClass is not found.
        if (existingDecoration::class.java == decorationClass) {
            return true
        }

    }
    return false
}

/**
 * When statement exhaustiveness with no action
 */
fun doNothing() {}

/**
 * Calling this on a when makes it an expression, so the compiler requires every branch to be
 * covered.
 */
fun <T> T.exhaustive(): T {
    return this
}

internal fun Double.isZero(): Boolean {
    return this == 0.0 || this == -0.0
}
