/*
 * Decodes a device's capability bitmask: each NVC constant is a distinct power of two naming one
 * feature, and each can-method tests one bit of the mask it is given. For example, a mask of 68
 * (64 + 4) makes canTalk and canPTZ true and canMotion false.
 */
package com.melsatra.android.common;

public class DeviceAbility {
    static final int NVC_VIDEO_CAP = 1;
    static final int NVC_AUDIO_CAP = 2;
    static final int NVC_TALK_CAP  = 4;
    static final int NVC_SNAP_CAP  = 8;
    static final int NVC_ETH_CAP   = 16;
    static final int NVC_WIFI_CAP  = 32;
    static final int NVC_PTZ_CAP   = 64;
    static final int NVC_QRCODE_WIFI_CFG_CAP = 128; //扫描二维码桶配，设备当前可用能力
    static final int NVC_MUSIC_WIFI_CFG_CAP  = 256;
    static final int NVC_IRC_CAP   = 512;  //是否可以开启 红外线
    static final int NVC_NL_CAP    = 1024;  //是否可以开启灯
    static final int NVC_TH_CAP    = 2048;
    static final int NVC_VMASK_CAP = 4096;  //遮罩
    static final int NVC_OSD_CAP   = 8192;
    static final int NVC_MD_CAP    = 16384;
    static final int NVC_OD_CAP    = 32768;

    static final int NVC_DI_CAP    = 65536;
    static final int NVC_DO_CAP    = 131072;
    static final int NVC_RTSP_CAP  = 262144;
    static final int NVC_UPNP_CAP  = 524288;

    static final int NVC_LOCAL_STORE_CAP = 1048576;
    static final int NVC_CLOUD_STORE_CAP = 2097152;

    static final int NVC_PLAY_AUDIO_CAP = 4194304;
    static final int NVC_SWITCH_STREAM_CAP = 8388608;

    /**
     * These image-control flags reuse the values 0x01 to 0x40, the same numbers as NVC_VIDEO_CAP
     * through NVC_PTZ_CAP.
     */
    static final int VIC_BRIGHTNESS = 0x01;   //亮度
    static final int VIC_CONTRAST   = 0x02;   //对比度
    static final int VIC_SATURATION = 0x04;   //饱和度
    static final int VIC_HUE        = 0x08;   //色度
    static final int VIC_MIRROR     = 0x10;   //镜像
    static final int VIC_FLIP       = 0x20;   //翻转
    static final int VIC_PWDFREQ    = 0x40;  //频率

    static public boolean canTalk(int Ability) {
        return ((Ability & NVC_TALK_CAP) != 0)  ? true : false;
    }

    static public  boolean canPTZ(int Ability) {
        return ((Ability & NVC_PTZ_CAP) != 0) ? true : false;
    }

    static public  boolean canMotion(int Ability) {
        return ((Ability & NVC_MD_CAP) != 0) ? true : false;
    }

    static public  boolean canAudioOpen(int Ability) {
        return ((Ability & NVC_AUDIO_CAP) != 0) ? true : false;
    }
    /**
     * Tests NVC_SWITCH_STREAM_CAP, bit 23 (8388608).
     */
    static public  boolean canVideoSelect(int Ability) {
        return ((Ability & NVC_SWITCH_STREAM_CAP) != 0) ? true : false;
    }
    /**
     * Tests the light bit, NVC_NL_CAP (1024).
     */
    static public  boolean canLight(int Ability) {
        return ((Ability & NVC_NL_CAP) != 0) ? true : false;
    }
    /**
     * Tests VIC_FLIP, 0x20, against the same mask passed to the other methods, so it is true
     * whenever bit 5 is set.
     */
    static public  boolean canFilp(int Ability) {
        return ((Ability & VIC_FLIP) != 0) ? true : false;
    }
}
