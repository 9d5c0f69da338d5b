/*
 * Holds one set of per-call statistics as public mutable fields, all filled through the single
 * constructor. tiVoiceEngine builds an instance in onSigStatisticsSend from the native statistics
 * values and hands it to tiVoiceEngineCallbackInterface.onSigStatisticsSend. Nothing here checks
 * or converts the values.
 */
package com.solrevik.button.voice.engine;

public class VoiceStatistics
{
    public String appVersion;
    public int callSetupSeq;
    public int waitingAnswerSeq;
    public int natPunchingSeq;

    public int talkTimeSeq;
    public int tempRtpFailSec;
    public int causeEndOfCall;
    public int reconnects;
    public int outBitRate;

    public int inBitRate;
    public float inPacketLostPercent;
    public float outPacketLostPercent;
    public int inJitterBufferMs;
    public int outRtt;

    public int p2p;
    public int networkType;
    
    /**
     * Copies each argument into the field of the same name. Most parameters are adjacent ints or
     * floats, so swapping two arguments still compiles. Callers must keep the exact parameter
     * order.
     */
    public VoiceStatistics(String _appVersion, int _callSetupSeq, int _waitingAnswerSeq, int _natPunchingSeq,
                           int _talkTimeSeq, int _tempRtpFailSec, int _causeEndOfCall, int _reconnects, int _outBitRate,
                           int _inBitRate, float _inPacketLostPercent, float _outPacketLostPercent, int _inJitterBufferMs, int _outRtt, int _p2p, int _networkType)
    {
        this.appVersion = _appVersion;
        this.callSetupSeq = _callSetupSeq;
        this.waitingAnswerSeq = _waitingAnswerSeq;
        this.natPunchingSeq = _natPunchingSeq;
        this.talkTimeSeq = _talkTimeSeq;
        this.tempRtpFailSec = _tempRtpFailSec;
        this.causeEndOfCall = _causeEndOfCall;
        this.reconnects = _reconnects;
        this.outBitRate = _outBitRate;
        this.inBitRate = _inBitRate;
        this.inPacketLostPercent = _inPacketLostPercent;
        this.outPacketLostPercent = _outPacketLostPercent;
        this.inJitterBufferMs = _inJitterBufferMs;
        this.outRtt = _outRtt;
        this.p2p = _p2p;
        this.networkType = _networkType;

    }
}
