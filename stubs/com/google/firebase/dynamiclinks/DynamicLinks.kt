// Stand-in for the Kotlin extension of Firebase Dynamic Links (firebase-dynamic-links-ktx, not
// served here): Firebase.dynamicLinks, over the served firebase-dynamic-links 18.0.0.
package com.google.firebase.dynamiclinks

import com.google.firebase.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
