/*
 * Four constants that pair network or Bluetooth with disconnected or connected.
 */
package com.hj.wms.model;

//语音播报类型
public enum VoicePlayerType
{
    VOICE_NET_DISCONN,
    VOICE_NET_CONN,
    VOICE_BLUE_DISCONN,
    VOICE_BLUE_CONN,
}
