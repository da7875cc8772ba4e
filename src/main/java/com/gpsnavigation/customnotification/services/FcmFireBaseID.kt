package com.gpsnavigation.customnotification.services

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Firebase Cloud Messaging setup: every install listens to the app's notification topic.
 */
class FcmFireBaseID {
    companion object {
        const val TOPIC = "all"

        fun subscribeToTopic() {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC)
        }
    }
}
