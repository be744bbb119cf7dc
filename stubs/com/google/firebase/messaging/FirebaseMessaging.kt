// Stand-in for Firebase Cloud Messaging (a Google push service no registry here serves): only the
// topic calls the app makes. Like a device without Google services, it keeps the subscribed topics
// and delivers no push messages.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    private val topics = mutableSetOf<String>()

    /** The topics subscribed to, for a reader of this stand-in. */
    val subscribedTopics: Set<String> get() = synchronized(topics) { topics.toSet() }

    fun subscribeToTopic(topic: String) {
        synchronized(topics) { topics += topic }
    }

    fun unsubscribeFromTopic(topic: String) {
        synchronized(topics) { topics -= topic }
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
