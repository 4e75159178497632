package com.belnovex.mobile.firebase

/** Posted on the EventBus when a push of the "eltetec" (offerwall) channel arrives. */
class OfferwallPushEvent
