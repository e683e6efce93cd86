package com.lordeza.pioneer.wizard.membership_purchase

import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * textString is the lookup key. Keep it unique ignoring case, or the first declared entry wins.
 */
enum class TermsType(
    val textString: String,
    val link: String
) {
    TERMS_OF_USE("Terms of Use", "https://www.app-vendor.example/terms-of-use"),
    PRODUCT_LIMITED_WARRANTY("Product Limited Warranty", "https://www.app-vendor.example/warranty"),
    PRIVACY_POLICY("Privacy Policy", "https://www.app-vendor.example/privacy"),
    ;

    companion object {
        /**
         * Retrieves the terms type represented by the specified string.
         *
         * @param   textString
         *          String representation of the terms type.
         *
         * @return TermsType whose text string matches the specified text string, ignoring case. Defaults to
         * PRIVACY_POLICY
         */
        fun getTermsByTextString(textString: String): TermsType = TermsType.values().firstOrNull {
            // For example, "privacy policy" matches PRIVACY_POLICY. Unmatched text falls back to
            // PRIVACY_POLICY and never throws.
            textString.equalsIgnoreCase(it.textString)
        } ?: PRIVACY_POLICY
    }
}
