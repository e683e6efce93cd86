/*
 * Extension helpers on String: predicates that return false for empty input, locale-aware
 * formatting, and builders that wrap a string in a SpannableString. linkify and clickify find the
 * first occurrence of a substring, attach a URL or click span to it and pass it to
 * DrawUtil.colorText with colorBlue.
 */
package com.lordeza.pioneer.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Patterns
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import java.util.Locale

fun String.isValidEmail(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.isAllLetterNumberDash(): Boolean {
    return isNotEmpty() && this.matches("[A-Za-z0-9\\-]+".toRegex())
}

fun String.isAllLetterSpaceOrAccents(): Boolean {
    return isNotEmpty() && this.matches("[A-Za-zÀÂÄÉÈÊËÎÏÔÖÙÛÜàâäéèêëîïôöùûü\\s]+".toRegex())
}

fun String.isAllLetter(): Boolean {
    return isNotEmpty() && this.matches("[A-Za-z]+".toRegex())
}

fun String.isValidDurationFormat(): Boolean {
    if (isEmpty()) {
        return false
    }
    // Each part must parse as an Int, so "1:05" passes, while "1:" fails because the empty part
    // does not parse.
    val parts = this.split(":")
    // only mins:secs or hours:mins:secs count as a valid duration
    if (parts.size < 2 || parts.size > 3) return false
    for (part in parts) {
        if (part.toIntOrNull() == null) return false
    }
    return true
}

fun String.isAllNumber(): Boolean {
    // Empty text, non-digits and values outside Int range, such as "3000000000", all return false;
    // "-3" returns true.
    return this.toIntOrNull() != null
}

fun String?.isNotNullOrEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

fun String?.isNotNullOrBlank(): Boolean {
    return this != null && this.isNotBlank()
}

fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { s ->
        s.replaceFirstChar {
            if (it.isLowerCase())
                it.titlecase(Locale.getDefault())
            else it.toString()
        }
    }

fun String.toUppercaseLocale(): String {
    return this.uppercase(Locale.getDefault())
}

fun String.replaceNonBreakingSpace(): String {
    // Matches the literal text "U00A0" without a backslash and turns it into a real non-breaking
    // space character.
    return this.replace("U00A0", "\u00A0")
}

fun String.toContentfulUrl(): String {
    return if (this.startsWith("//")) "https:" + this else this
}

fun String.linkify(url: String, textToLink: String): SpannableString {
    // Only the first match is used; later repeats of textToLink stay plain.
    val startIndex = this.indexOf(textToLink)
    val spannable = SpannableString(this)
    // When the text is absent, the plain spannable is returned without any span or color.
    if (startIndex == -1) return spannable
    // The span covers startIndex up to but not including startIndex plus the length of textToLink.
    spannable.setSpan(URLSpan(url), startIndex, startIndex + textToLink.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    return DrawUtil.colorText(
        spannable,
        textToLink,
        ColorUtil.getColor(R.color.colorBlue)
    )
}

fun String.clickify(
    clickableSpan: ClickableSpan,
    textToLink: String
): SpannableString {
    val startIndex = this.indexOf(textToLink)
    val spannable = SpannableString(this)
    if (startIndex == -1) return spannable
    val colored = DrawUtil.colorText(
        spannable,
        textToLink,
        ColorUtil.getColor(R.color.colorBlue)
    )
    // The click span is set on the spannable returned by colorText, so the result is that object.
    colored.setSpan(
        clickableSpan, startIndex, startIndex + textToLink.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return colored
}
