/*
 * Holds the string keys the Firebase kit writes into event bundles, plus the names of the three
 * custom events it logs. The class is final and its constructor is private, so it is used only
 * through its static fields.
 */
package com.jaldatro.android.analytics.firebase;

/**
 * Firebase event parameter names constants
 */
final class Constants {

    /**
     * Unlike the parameter keys around it, this, VOICE_CALL_FEEDBACK and CMS_EVENT are passed to
     * logEvent as event names rather than used as bundle keys.
     */
    static final String VOICE_CALL = "voice_call";
    static final String VALUE = "value";
    static final String CALL_SETUP_SEC = "call_setup_sec";
    static final String CALL_WAITING_ANSWER_SEC = "call_waiting_answer_sec";
    static final String CALL_P2P_PUNCHING_SEC = "call_p2p_punching_sec";
    static final String CALL_LOST_MEDIA_SEC = "call_lost_media_sec";
    static final String CALL_END_OF_CALL = "call_end_of_call";
    static final String CALL_RECONNECTS = "call_reconnects";
    static final String CALL_OUT_BIT_RATE = "call_out_bit_rate";
    static final String CALL_IN_BIT_RATE = "call_in_bit_rate";
    static final String CALL_IN_JITTER_MS = "call_in_jitter_ms";
    static final String CALL_OUT_RTT_MS = "call_out_rtt_ms";
    static final String CALL_P2P = "call_p2p";
    static final String CALL_NETWORK = "call_network";
    static final String CALL_IN_PACKET_LOSS = "call-in_packet_loss";
    static final String CALL_OUT_PACKET_LOSS = "call-out_packet_loss";
    static final String CALL_APP_VERSION = "call_app_version";
    static final String VOICE_CALL_FEEDBACK = "voice_call_feedback";
    static final String CALL_RATING = "call_rating";
    static final String CMS_EVENT = "cms_event";
    /**
     * These CMS keys are plain generic words, used as fields only inside the cms_event bundle.
     */
    static final String CMS_EVENT_NAME = "name";
    static final String CMS_EVENT_CHANNEL_ID = "channel_id";
    static final String CMS_EVENT_ID = "id";
    static final String CMS_EVENT_TYPE = "type";
    static final String CMS_EVENT_SUBTYPE = "subtype";
    static final String CMS_EVENT_SOURCE = "source";
    static final String CMS_EVENT_CONTENT_TYPE = "content_type";
    static final String CMS_EVENT_SHARE_METHOD = "share_method";

    private Constants() {
    }
}
