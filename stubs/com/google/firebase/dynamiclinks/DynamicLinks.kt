// Stand-in for the Kotlin extension of Firebase Dynamic Links (firebase-dynamic-links-ktx, not
// served here), Firebase.dynamicLinks, and for the Dynamic Links service it asks (an outside
// server, reached through Play services): a link is answered with the link itself, so the app's
// own route for it runs. Link building goes to the served firebase-dynamic-links 18.0.0.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = object : FirebaseDynamicLinks() {
        override fun getDynamicLink(intent: Intent) = Tasks.forResult<PendingDynamicLinkData>(
            intent.data?.let { object : PendingDynamicLinkData("$it", 0, 0L, null) {} })
        override fun getDynamicLink(uri: Uri) = getDynamicLink(Intent(Intent.ACTION_VIEW, uri))
        override fun createDynamicLink() = FirebaseDynamicLinks.getInstance().createDynamicLink()
    }
