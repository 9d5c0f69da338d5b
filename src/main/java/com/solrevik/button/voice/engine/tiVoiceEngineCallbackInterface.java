package com.solrevik.button.voice.engine;

/**
 * Receives native engine events. tiVoiceEngine calls it only when a non-null callback was given.
 */
public interface tiVoiceEngineCallbackInterface {

    void onRinging(String callID);

    /**
     * @param callID_ --- call's ID
     * @param mediaState_ --- current state of rtp stream
     * @param isTurnRTP_ --- current status of TURN media using Turn server
     */
    void onMedia(String callID_, int mediaState_, int isTurnRTP_);

    void onBye(String callID, int cause);

    void onIncomingCall(String fromSeq, String callID, String xData);

    void onSigMessageSend(String id, String toSEQ, String[] toDeviceID,
                          int type, int order, String content);


    void onSigStatisticsSend(VoiceStatistics stat);

    void onVoeWarning(int warn);

    void onVoeError(int err);

    void onAudioInterruption(int enter, int source);
}
