/*
 * Holds everything needed to start a call in the voice engine, so the start can be handed off as a
 * Runnable and run later wherever it is posted.
 */
package com.solrevik.button.stories.call;

import com.solrevik.button.voice.engine.tiVoiceEngine;

class DelayedCallRinging implements Runnable {
    private final tiVoiceEngine engine;
    private final String seq;
    private final String turnIp;
    private final String mainUserSha;
    private final String callId;
    private final String tokenTo;
    private final String tokenFrom;
    private final String[] devices;
    private final String ssrcA;
    private final String ssrcB;
    private final String cryptoA;
    private final String cryptoB;

    DelayedCallRinging(tiVoiceEngine voiceEngine, String seq, String turnIp, String mainUserSha, String callId, String tokenTo, String tokenFrom, String[] devices, String ssrc_A, String ssrc_B, String crypto_A, String crypto_B) {
        this.engine = voiceEngine;
        this.seq = seq;
        this.turnIp = turnIp;
        this.mainUserSha = mainUserSha;
        this.callId = callId;
        this.tokenTo = tokenTo;
        this.tokenFrom = tokenFrom;
        this.devices = devices;
        this.ssrcA = ssrc_A;
        this.ssrcB = ssrc_B;
        this.cryptoA = crypto_A;
        this.cryptoB = crypto_B;
    }

    @Override
    public void run() {
        // A null engine makes run do nothing.
        if (engine != null) {
            // Passes the literal "SEQ" as the second argument and callId in two positions, then
            // asks for audio focus only after startCall returns.
            engine.startCall(seq, "SEQ", turnIp, mainUserSha, callId, tokenTo, tokenFrom, callId, devices, ssrcA, ssrcB, cryptoA, cryptoB);
            engine.requestAudioFocus();
        }
    }
}
