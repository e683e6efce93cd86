/*
 * Base for metric formatters: each subclass supplies a title, a unit and a formatted value, which
 * is null when there is no value. The shared methods combine these into an accessibility label,
 * plain text, spannable text and Compose annotated text. Each combining method calls
 * getFormattedString and getUnitString again instead of caching them, so subclasses should return
 * the same result on every call. A missing value shows as EMPTY_STRING in displayed text, but as
 * the title_no_value string in the accessibility label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import android.text.SpannableString
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

abstract class MetricValue {
    abstract fun getTitleString(context: Context) : String
    abstract fun getUnitString(context: Context) : String
    abstract fun getFormattedString() : String?
    val formattedString: String?
        @JvmName("formattedStringRef") get() = getFormattedString()
    /**
     * Subclasses that support spoken output override this; null means there is nothing to speak.
     */
    open fun toSpeakString(context: Context): String? = null
    /**
     * Only getFormattedStringWithUnit reads this; the accessibility label and the annotated string
     * always put a space before the unit.
     */
    open var hasSpaceBeforeUnit = true
    fun getUnitSpaceText(): String {
        return if(hasSpaceBeforeUnit) " " else ""
    }
    fun getAccessibilityLabel(context: Context) : String {
        var result = getTitleString(context) + ": "
        val formattedString = getFormattedString()
        // With no value, the unit is left out, so the result is just the title, a colon and the
        // no-value string.
        if(formattedString == null) {
            result += context.getString(R.string.title_no_value)
            return result
        }
        return result + formattedString + " " + getUnitString(context)
    }

    fun getFormattedStringWithUnit(context: Context) : String {
        // With a null value and a unit of "W", the result is "- W"; with hasSpaceBeforeUnit false
        // it is "-W".
        return (getFormattedString() ?: EMPTY_STRING) + getUnitSpaceText() + getUnitString(context)
    }
    fun getFormattedAttributedStringWithUnit(context: Context, textColor: Int? = null, unitTextColor: Int? = null, unitTextSize: Int? = null) : SpannableString {
        val string = getFormattedStringWithUnit(context)
        val spannableString = SpannableString(string)

        // The value is passed to DrawUtil.colorText only when present, so the placeholder gets no
        // value color. The default value color here is white, while the Compose version defaults
        // to colorText.
        getFormattedString()?.let {
            val colorValue = textColor ?: ColorUtil.getColor(android.R.color.white)
            DrawUtil.colorText(spannableString, it, colorValue)
        }

        DrawUtil.colorText(spannableString, getUnitString(context), unitTextColor ?: ColorUtil.getColor(R.color.colorTextSecondary))
        // unitTextSize is a dimension resource id, resolved to pixels through App.instance
        // resources rather than the passed context.
        unitTextSize?.let { textSizeDimension ->
            val size = App.instance.resources.getDimensionPixelSize(textSizeDimension)
            DrawUtil.changeTextSize(spannableString, getUnitString(context), size)
        }
        return spannableString
    }

    @Composable
    fun getAnnotatedStringWithUnit(context: Context, textColor: Int? = null, unitTextColor: Int? = null, unitTextSize: Int? = null): AnnotatedString {
        // The unit font size takes the numeric value of the dimension resource as sp; with no
        // size, it is left unspecified and inherits the surrounding style.
        return buildAnnotatedString {
            withStyle(
                SpanStyle(color = Color(textColor ?: ColorUtil.getColor(R.color.colorText)))
            ) {
                append(getFormattedString() ?: EMPTY_STRING)
            }
            withStyle(
                SpanStyle(
                    color = Color(
                        unitTextColor ?: ColorUtil.getColor(
                            R.color.colorTextSecondary
                        )
                    ),
                    fontSize = unitTextSize?.let { dimensionResource(it).value.sp } ?: TextUnit.Unspecified)
            ) {
                append(" " + getUnitString(context))
            }
        }
    }

    companion object {
        /**
         * Placeholder text shown where a value is missing; it is a dash, not an empty string.
         */
        const val EMPTY_STRING = "-"
    }
}
