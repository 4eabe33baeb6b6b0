/*
 * Defines the integer codes of a packet protocol as static int constants: size limits, NAT-type
 * bit flags, packet-type numbers, socket timeouts and local error codes. The nested enum
 * NETVIEW_PROTOCOL repeats most packet-type numbers as typed entries. When the class is
 * initialized, a static map from each entry's number to the entry is filled once. protocolIsValid
 * and getProtocol then test or resolve a raw number against that map. Only numbers listed in the
 * enum resolve, so an int constant outside it, such as 159 or 168, gives false and null.
 */
package com.belvenix.net;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class NetConstant {
    /**
     * 528 is the sum of NETVIEW_COMMAND_SIZE (512) and NETVIEW_PKTHEAD_SIZE (16). It is written as
     * a literal, so changing either of those leaves this value as it is.
     */
    public static final int NETVIEW_CMDPKT_SIZE = 528;

    /**
     * 65536 is 2^16, so the last index into a buffer of this size is 65535.
     */
    public static final int NETVIEW_PAYLOAD_SIZE = 65536;

    /**
     * The sum 8+8 is folded to 16 at compile time; 16 is also NETVIEW_CLIENT_TCPTRAREQ_PKT and
     * NETVIEW_ARC_NAT (0x10), so the number alone does not show which constant produced it.
     */
    public static final int NETVIEW_PKTHEAD_SIZE = (8+8);

    public static final int NETVIEW_COMMAND_SIZE = 512;

    public static final int NETVIEW_PRCNAT_REQPKT = 26; /*protocol: prcnat request*/

    public static final int NETVIEW_PRCNAT_ACKPKT= 27;   /*protocol: prcnat ack*/

    /**
     * Each NAT value 0x01, 0x02, 0x04 and 0x08 (and 0x10, 0x20 below) has one distinct bit set, so
     * they can be combined with | and tested with &; for example 0x01 | 0x08 is 9.
     */
    public static final int NETVIEW_NULL_NAT= 0x01;

    public static final int NETVIEW_SYMIP_NAT = 0x02;

    public static final int NETVIEW_PRC_NAT= 0x08;

    public static final int NETVIEW_SYM_NAT= 0x04;

    /**
     * Packet-type codes run from 26 up to 56 with only 48 unused; 48 is NETVIEW_FC_ARC_NAT (0x30),
     * a NAT value rather than a packet type, so getProtocol(48) returns null.
     */
    public static final int NETVIEW_NATTYPE_PKT= 28;
    //FOR check client nat type.

    public static final int NETVIEW_NATTRAV_REQPKT= 29; /*protocol: nat travel request*/

    public static final int NETVIEW_NATTRAV_ACKPKT= 30;/*protocol: nat travel ack*/

    public static final int NETVIEW_TCPTRA_ALLOC_PKT= 31;/*protocol: tcp tra alloc*/

    public static final int NETVIEW_TCPTRA_FREE_PKT= 32;/*protocol: tcp tra free*/

    /*protocol: udp tra alloc*/
    public static final int NETVIEW_UDPTRA_ALLOC_PKT= 33;
    /*protocol: udp tra free*/
    public static final int NETVIEW_UDPTRA_FREE_PKT= 34;

    public static final int NETVIEW_SYSINFO_REQPKT = 35; /*protocol: system info request*/
    public static final int NETVIEW_SYSINFO_ACKPKT = 36; /*protocol: system info ack*/

    public static final int NETVIEW_WLSINFO_REQPKT = 37;/*protocol: wls info request*/
    public static final int NETVIEW_WLSINFO_ACKPKT = 38;/*protocol: wls info ack*/

    public static final int NETVIEW_UPDATE_REQPKT = 39;
    public static final int NETVIEW_UPDATE_ACKPKT = 40;
    public static final int NETVIEW_PAYLOAD_DTPKT = 41;/*protocol: payload data*/

    /* client to component protocol*/
    public static final int NETVIEW_CLIENT_REQCMD_PKT   =42;/*protocol: client request cmd*/
    public static final int NETVIEW_CLIENT_ACKCMD_PKT   =43;/*protocol: component ack cmd to client*/

    public static final int NETVIEW_SESSION_CLOSED_PKT = 44;
    public static final int NETVIEW_SESSION_REGISTER_PKT = 45;
    public static final int NETVIEW_SESSION_UNREGISTER_PKT = 46;
    public static final int NETVIEW_CAMERA_INFO_PKT = 47;
    /**
     * 0x30 is 48, the bitwise OR of NETVIEW_ARC_NAT (0x10) and NETVIEW_FC_NAT (0x20), so a test
     * with & against either of those flags also matches this value.
     */
    public static final int NETVIEW_FC_ARC_NAT = 0x30;
    public static final int NETVIEW_NORMAL_TRAN_CHANNEL_CREATED_INFO_PKT = 49;
    public static final int NETVIEW_CLIENT_RELOGIN_REQPKT = 50;
    public static final int NETVIEW_TRANSERVER_STARTSESSION_INFOPKT = 51;
    public static final int NETVIEW_TRANSERVER_ENDSESSION_INFOPKT = 52;
    public static final int NETVIEW_TRANSERVER_CLIENT_LOGIN_PKT = 53;
    public static final int NETVIEW_TRANSERVER_CAMERA_LOGIN_PKT = 54;
    public static final int NETVIEW_UDPNAT_TASK_TRYPKT = 55;
    public static final int NETVIEW_UDPNAT_TASK_ACKPKT = 56;

    /**
     * Codes jump from 56 to 118 here; no enum entry covers the numbers in between, so
     * protocolIsValid returns false for them.
     */
    public static final int NETVIEW_SELECTSERVER_REQPKT = 118;

    public static final int  NETVIEW_SELECTSERVER_ACKPKT= 119;

    public static final int NETVIEW_CAMERA_MOVEDETECT_REQPKT = 122;

    public static final int NETVIEW_CLIENT_SETCAMERAALERT_REQPKT = 130;

    public static final int NETVIEW_SETCAMERA_ALERT_ACKPKT = 131;

    public static final int NETVIEW_CAMERAGET_HOSTSERVER_REQPKT = 139;

    public static final int NETVIEW_CAMERAGET_HOSTSERVER_ACKPKT = 140;

    public static final int NETVIEW_CLIENT_SETCAMERA_AUDIO_ON_REQPKT = 147;
    public static final int NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT=  148;

    public static final int NETVIEW_CAMERAGET_DATETIME_REQPKT = 149;

    public static final int NETVIEW_CAMERAGET_DATETIME_ACKPKT = 150;

    public static final int NETVIEW_CAMERAGET_UPDATE_REQPKT = 151;

    public static final int NETVIEW_CAMERAGET_UPDATE_ACKPKT = 152;

    public static final int NETVIEW_CAMERAGET_CONFIG_REQPKT = 153;

    public static final int NETVIEW_CAMERAGET_CONFIG_ACKPKT = 154;

    public static final int NETVIEW_CAMERADO_RESTART_ACKPKT = 155;

    public static final int NETVIEW_CAMERA_TH_REPORT_REQPKT = 160;

    public static final int NETVIEW_CAMERA_TH_REPORT_ACKPKT = 161;

    public static final int NETVIEW_CAMERA_TH_EXDETECTED_REQPKT = 162;

    /**
     * 0xB7 is 183; the hex codes that follow are 0xBD = 189, 0xBE = 190, 0xC1 = 193, 0xC2 = 194
     * and 0xC8 to 0xCD = 200 to 205, continuing in ascending order after 162.
     */
    public static final int NETVIEW_CAMERA_SD_STATE_REQPKT = 0xB7;

    public static final int NETVIEW_CAMERA_UPDATE_AUTHINFO_REQPKT = (0xBD);

    public static final int NETVIEW_CAMERA_RESET_AUTHINFO_ACKPKT = (0xBE);

    public static final int NETVIEW_CLIENT_SETCAMERA_NIGHTLIGHT_REQPKT = (0xC1);

    public static final int NETVIEW_SETCAMERA_NIGHTLIGHT_ACKPKT= (0xC2);

    public static final int NETVIEW_CLIENT_TO_CAMERA_CMD_PKT   =0xC8;

    public static final int NETVIEW_CLIENT_TO_CAMERA_DATA_PKT  =0xC9;

    public static final int NETVIEW_CT2CA_VIA_CT2A_REQPKT  =0xCA;

    public static final int NETVIEW_CT2CA_VIA_CT2A_ACKPKT  =0xCB;

    public static final int NETVIEW_CT2CA_VIA_A2CA_REQPKT  =0xCC;

    public static final int NETVIEW_CT2CA_VIA_A2CA_ACKPKT  =0xCD;

    /**
     * Heartbeat takes code 3, between NETVIEW_OK_PKT (2) and the login codes 4 and 5 declared
     * below.
     */
    public static final int NETVIEW_CLIENT_HTBEAT_PKT   =3;/*protocol: client heart beat*/

    /**
     * 1 is also the value of NETVIEW_NULL_NAT, and 2 (NETVIEW_OK_PKT) equals NETVIEW_SYMIP_NAT, so
     * a NAT flag passed to getProtocol resolves to one of these packet entries.
     */
    public static final int NETVIEW_ERR_PKT = 1;
    /**
     * 255 is also NETVIEW_CA2A_REPORT_EVENT_ACKPKT, so getProtocol(255) returns that entry; the
     * enum has no entry named for this error.
     */
    public static final int NETVIEW_ERR_UNEXCEPT_BUSINESS =255;

    /**
     * 159 has no enum entry, so protocolIsValid(159) is false and getProtocol(159) is null.
     */
    public static final int NETVIEW_BRR_ERR_UNKNOWN = 159;


    public static final int NETVIEW_OK_PKT = 2;

    public static final int NETVIEW_CAMERA_LOGIN_REQPKT =4; /*protocol: camera login request*/
    public static final int NETVIEW_CAMERA_LOGIN_ACKPKT =5; /*protocol: camera login ack*/

    /**
     * Client login shares codes 4 and 5 with camera login, and the enum lists only the camera
     * names, so getProtocol(4) returns NETVIEW_CAMERA_LOGIN_REQPKT for either kind of login.
     */
    public static final int NETVIEW_CLIENT_LOGIN_REQPKT =4; /*protocol: client login request*/
    public static final int NETVIEW_CLIENT_LOGIN_ACKPKT =5; /*protocol: client login ack*/

    /**
     * No constant in this class uses codes 8 to 13; after 7 the numbering resumes at 14.
     */
    public static final int NETVIEW_CLIENT_UDPNATREQ_PKT=6; /*protocol: client udp nat request*/
    public static final int NETVIEW_CLIENT_UDPNATACK_PKT=7; /*protocol: client udp nat ack*/
    public static final int NETVIEW_CLIENT_TCPLANREQ_PKT=14; /*protocol: client tcp lan request*/
    public static final int NETVIEW_CLIENT_TCPLANACK_PKT=15;/*protocol: client tcp lan ack*/

    public static final int NETVIEW_CLIENT_TCPTRAREQ_PKT=16; /*protocol: client tcp tra request*/
    public static final int NETVIEW_CLIENT_TCPTRAACK_PKT=17; /*protocol: client tcp tra ack*/

    public static final int NETVIEW_CHKNAT_REQPKT = 18; /*protocol:chknat request*/
    public static final int NETVIEW_CHKNAT_ACKPKT = 19;/*protocol:chknat ack*/

    /**
     * 0x20 is 32, the same number as NETVIEW_TCPTRA_FREE_PKT, so a stored 32 does not by itself
     * show whether a NAT flag or a packet type was meant.
     */
    public static final int NETVIEW_FC_NAT= 0x20;

    public static final int NETVIEW_FCNAT_REQPKT = 20;/*protocol: fcnat request*/
    public static final int NETVIEW_FCNAT_ACKPKT = 21;/*protocol: fcnat ack*/

    public static final int NETVIEW_SYMNAT_REQPKT =22;/*protocol: symnat request*/
    public static final int NETVIEW_SYMNAT_ACKPKT= 23;/*protocol: symnat ack*/

    public static final int NETVIEW_ARC_NAT= 0x10;

    public static final int NETVIEW_ARCNAT_REQPKT= 24;/*protocol: arcnat request*/
    public static final int NETVIEW_ARCNAT_ACKPKT= 25;/*protocol: arcnat ack*/

    /**
     * 0x1FF is 511 and 0x200 is 512, the highest codes in the enum; these and 256 to 272 exceed
     * 255, the largest unsigned byte value.
     */
    public static final int NETVIEW_KEEP_ALIVE_REQPKT=(0x1FF);

    public static final int NETVIEW_KEEP_ALIVE_ACKPKT=(0x200);

    /**
     * 5*1000 folds to 5000, which is 1000 more than NETVIEW_SOCKET_TIMEOUT's 4000.
     */
    public static final int NETVIEW_LAN_SOCKET_TIMEOUT=(5*1000);

    public static final int NETVIEW_SOCKET_TIMEOUT=(4 *1000);

    /**
     * Local error codes run from 160 to 168; 160, 161 and 162 equal the three camera TH packet
     * codes, so protocolIsValid(160) is true and getProtocol(161) returns
     * NETVIEW_CAMERA_TH_REPORT_ACKPKT. Test these codes by direct comparison rather than through
     * the lookup.
     */
    public static final int LOCAL_ERR_UNKNOWN = 160;

    public static final int LOCAL_ERR_SEND_FAILED = 161;

    public static final int LOCAL_ERR_RECV_FAILED = 162;
    public static final int LOCAL_ERR_TASK_CANCELLED = 163;
    public static final int LOCAL_ERR_NETWORK_EXCEPTION = 164;
    public static final int LOCAL_ERR_RECV_DATA_INVALID = 165;
    public static final int LOCAL_ERR_INVALID_NVUSER_CREDENTIAL = 166;
    /**
     * 163 to 168 have no enum entry, so getProtocol returns null for them.
     */
    public static final int LOCAL_ERR_INVALID_REQUESTMAKER = 167;

    public static final int LOCAL_ERR_UCID_ERROR= 168;

    /**
     * The codes 230 to 272 are declared here in the order 240 to 272, then 236 to 239, then 230 to
     * 235. The enum lists them in ascending order. Lookup does not depend on this order, because
     * the map is keyed by value.
     */
    public static final int NETVIEW_T2CA_START_TRANSESSION_REQPKT = 240;
    public static final int NETVIEW_T2CA_START_TRANSESSION_ACKPKT = 241;
    public static final int NETVIEW_T2CA_STOP_TRANSESSION_REQPKT = 242;
    public static final int NETVIEW_CT2A_ALLOC_TRANSFER_REQPKT = 243;
    public static final int NETVIEW_CT2A_ALLOC_TRANSFER_ACKPKT = 244;
    public static final int NETVIEW_A2CA_ALLOC_TRANSFER_REQPKT = 245;

    public static final int NETVIEW_T2CT_START_TRANSESSION_REQPKT = 246;
    public static final int NETVIEW_T2CT_STOP_TRANSESSION_REQPKT = 247;
    public static final int NETVIEW_CA2A_SYNC_LIVEINFO_REQPKT = 248;
    public static final int NETVIEW_CA2A_SYNC_LIVEINFO_ACKPKT = 249;
    public static final int NETVIEW_A2CA_SYNC_FUNCINFO_REQPKT = 250;
    public static final int NETVIEW_A2CA_START_UPGRADE_REQPKT = 251;
    public static final int NETVIEW_CA2A_LOGIN_REQPKT = 252;
    public static final int NETVIEW_CA2A_LOGIN_ACKPKT = 253;
    public static final int NETVIEW_CA2A_REPORT_EVENT_REQPKT= 254;
    public static final int NETVIEW_CA2A_REPORT_EVENT_ACKPKT = 255;

    public static final int NETVIEW_CT2T_CALL_CONTROL_REQPKT= 256;
    public static final int NETVIEW_CA2T_STOP_TRANSESSION_REQPKT= 257;
    public static final int NETVIEW_T2A_CALL_CONTROL_REQPKT= 258;
    public static final int NETVIEW_T2CA_CALL_CONTROL_REQPKT= 259;
    public static final int NETVIEW_T2CA_CALL_CONTROL_ACKPKT= 260;
    public static final int NETVIEW_T2A_STOP_DOORBELL_REQPKT= 261;
    public static final int NETVIEW_T2CA_CT_LOGIN_REQPKT = 262;
    public static final int NETVIEW_CT2T_CALL_CONTROL_ACKPKT = 263;
    public static final int NETVIEW_CA2T_LIVE_CHANNEL_INFO_REQ = 264;

    /**
     * V2 forms take new codes 265 to 272 instead of reusing the earlier forms' codes, so each form
     * resolves to its own entry.
     */
    public static final int NETVIEW_CT2A_ALLOC_TRANSFER_V2_REQPKT = 265;
    public static final int NETVIEW_CT2A_ALLOC_TRANSFER_V2_ACKPKT = 266;
    public static final int NETVIEW_A2CA_ALLOC_TRANSFER_V2_REQPKT = 267;

    public static final int NETVIEW_T2A_START_DOORBELL_REQPKT = 268;

    public static final int NETVIEW_CA2A_SYNC_LIVEINFO_V2_REQPKT = 269;
    public static final int NETVIEW_CA2A_LOGIN_V2_REQPKT= 270;
    public static final int NETVIEW_CA2A_LOGIN_V2_ACKPKT= 271;

    public static final int NETVIEW_CA2T_LOGIN_V2_REQPKT= 272;

    public static final int NETVIEW_CT2T_LOGIN_REQPKT = 236;

    public static final int NETVIEW_CT2T_LOGIN_ACKPKT = 237;

    public static final int NETVIEW_CA2T_LOGIN_REQPKT = 238;
    public static final int NETVIEW_CA2T_LOGIN_ACKPKT = 239;
    public static final int NETVIEW_T2A_LOGIN_REQPKT = 230;
    public static final int NETVIEW_T2A_LOGIN_ACKPKT = 231;
    public static final int NETVIEW_T2A_SESSION_EVENT_REQPKT = 232;
    public static final int NETVIEW_T2A_SESSION_EVENT_ACKPKT = 233;
    public static final int NETVIEW_T2A_SESSION_SYNC_REQPKT = 234;
    public static final int NETVIEW_T2A_SESSION_SYNC_ACKPKT = 235;


    /**
     * Each entry carries its number in value. Every value here is distinct, which gives the map
     * below exactly one key per entry.
     */
    public enum NETVIEW_PROTOCOL{
        /**
         * Entries are declared in ascending value order, and EnumSet.allOf iterates in this
         * declaration order when the map is filled.
         */
        NETVIEW_ERR_PKT(1),
        NETVIEW_OK_PKT(2),
        NETVIEW_CLIENT_HTBEAT_PKT(3),/*protocol: client heart beat*/
        NETVIEW_CAMERA_LOGIN_REQPKT(4),/*protocol: camera login request*/
        NETVIEW_CAMERA_LOGIN_ACKPKT(5),/*protocol: camera login ack*/
        NETVIEW_CLIENT_UDPNATREQ_PKT(6),
        NETVIEW_CLIENT_UDPNATACK_PKT(7),
        NETVIEW_CLIENT_TCPLANREQ_PKT(14),
        NETVIEW_CLIENT_TCPLANACK_PKT(15),

        NETVIEW_CLIENT_TCPTRAREQ_PKT(16),/*protocol: client tcp tra request*/
        NETVIEW_CLIENT_TCPTRAACK_PKT(17), /*protocol: client tcp tra ack*/
        NETVIEW_CHKNAT_REQPKT(18),/*protocol:chknat request*/
        NETVIEW_CHKNAT_ACKPKT(19), /*protocol:chknat ack*/
        NETVIEW_FCNAT_REQPKT(20), /*protocol: fcnat request*/
        NETVIEW_FCNAT_ACKPKT(21),/*protocol: fcnat ack*/
        NETVIEW_SYMNAT_REQPKT(22),/*protocol: symnat request*/
        NETVIEW_SYMNAT_ACKPKT(23), /*protocol: symnat ack*/
        NETVIEW_ARCNAT_REQPKT(24),/*protocol: arcnat request*/
        NETVIEW_ARCNAT_ACKPKT(25), /*protocol: arcnat ack*/
        NETVIEW_PRCNAT_REQPKT(26),/*protocol: prcnat request*/
        NETVIEW_PRCNAT_ACKPKT(27),  /*protocol: prcnat ack*/
        NETVIEW_NATTYPE_PKT(28),//FOR check client nat type.
        NETVIEW_NATTRAV_REQPKT(29), /*protocol: nat travel request*/
        NETVIEW_NATTRAV_ACKPKT(30),/*protocol: nat travel ack*/
        NETVIEW_TCPTRA_ALLOC_PKT(31),/*protocol: tcp tra alloc*/
        NETVIEW_TCPTRA_FREE_PKT(32),/*protocol: tcp tra free*/
        NETVIEW_UDPTRA_ALLOC_PKT(33),/*protocol: udp tra alloc*/
        NETVIEW_UDPTRA_FREE_PKT(34),/*protocol: udp tra free*/
        NETVIEW_SYSINFO_REQPKT(35), /*protocol: system info request*/
        NETVIEW_SYSINFO_ACKPKT(36), /*protocol: system info ack*/
        NETVIEW_WLSINFO_REQPKT(37),/*protocol: wls info request*/
        NETVIEW_WLSINFO_ACKPKT(38),/*protocol: wls info ack*/
        NETVIEW_UPDATE_REQPKT(39),
        NETVIEW_UPDATE_ACKPKT(40),
        NETVIEW_PAYLOAD_DTPKT(41),/*protocol: payload data*/
        NETVIEW_CLIENT_REQCMD_PKT(42),/*protocol: client request cmd*/
        NETVIEW_CLIENT_ACKCMD_PKT(43), /*protocol: component ack cmd to client*/
        NETVIEW_SESSION_CLOSED_PKT(44),
        NETVIEW_SESSION_REGISTER_PKT(45),
        NETVIEW_SESSION_UNREGISTER_PKT(46),
        NETVIEW_CAMERA_INFO_PKT(47),
        NETVIEW_NORMAL_TRAN_CHANNEL_CREATED_INFO_PKT(49),
        NETVIEW_CLIENT_RELOGIN_REQPKT(50),
        NETVIEW_TRANSERVER_STARTSESSION_INFOPKT(51),
        NETVIEW_TRANSERVER_ENDSESSION_INFOPKT(52),
        NETVIEW_TRANSERVER_CLIENT_LOGIN_PKT(53),
        NETVIEW_TRANSERVER_CAMERA_LOGIN_PKT(54),
        NETVIEW_UDPNAT_TASK_TRYPKT(55),
        NETVIEW_UDPNAT_TASK_ACKPKT(56),
        NETVIEW_SELECTSERVER_REQPKT(118),
        NETVIEW_SELECTSERVER_ACKPKT(119),
        NETVIEW_CAMERA_MOVEDETECT_REQPKT(122),
        NETVIEW_CLIENT_SETCAMERAALERT_REQPKT(130),
        NETVIEW_SETCAMERA_ALERT_ACKPKT(131),
        NETVIEW_CAMERAGET_HOSTSERVER_REQPKT(139),
        NETVIEW_CAMERAGET_HOSTSERVER_ACKPKT(140),
        NETVIEW_CLIENT_SETCAMERA_AUDIO_ON_REQPKT(147),
        NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT(148),
        NETVIEW_CAMERAGET_DATETIME_REQPKT(149),
        NETVIEW_CAMERAGET_DATETIME_ACKPKT(150),
        NETVIEW_CAMERAGET_UPDATE_REQPKT(151),
        NETVIEW_CAMERAGET_UPDATE_ACKPKT(152),
        NETVIEW_CAMERAGET_CONFIG_REQPKT(153),
        NETVIEW_CAMERAGET_CONFIG_ACKPKT(154),
        NETVIEW_CAMERADO_RESTART_ACKPKT(155),
        NETVIEW_CAMERA_TH_REPORT_REQPKT(160),
        NETVIEW_CAMERA_TH_REPORT_ACKPKT(161),
        NETVIEW_CAMERA_TH_EXDETECTED_REQPKT(162),
        NETVIEW_CAMERA_SD_STATE_REQPKT(0xB7),
        NETVIEW_CAMERA_UPDATE_AUTHINFO_REQPKT(0xBD),
        NETVIEW_CAMERA_RESET_AUTHINFO_ACKPKT(0xBE),
        NETVIEW_CLIENT_SETCAMERA_NIGHTLIGHT_REQPKT(0xC1),
        NETVIEW_SETCAMERA_NIGHTLIGHT_ACKPKT(0xC2),

        NETVIEW_CLIENT_TO_CAMERA_CMD_PKT(0xC8),
        NETVIEW_CLIENT_TO_CAMERA_DATA_PKT(0xC9),
        NETVIEW_CT2CA_VIA_CT2A_REQPKT(0xCA),
        NETVIEW_CT2CA_VIA_CT2A_ACKPKT(0xCB),

        NETVIEW_CT2CA_VIA_A2CA_REQPKT(0xCC),
        NETVIEW_CT2CA_VIA_A2CA_ACKPKT(0xCD),
        NETVIEW_T2A_LOGIN_REQPKT(230),
        NETVIEW_T2A_LOGIN_ACKPKT(231),
        NETVIEW_T2A_SESSION_EVENT_REQPKT(232),
        NETVIEW_T2A_SESSION_EVENT_ACKPKT(233),
        NETVIEW_T2A_SESSION_SYNC_REQPKT(234),
        NETVIEW_T2A_SESSION_SYNC_ACKPKT(235),
        NETVIEW_CT2T_LOGIN_REQPKT(236),
        NETVIEW_CT2T_LOGIN_ACKPKT(237),
        NETVIEW_CA2T_LOGIN_REQPKT(238),
        NETVIEW_CA2T_LOGIN_ACKPKT(239),

        NETVIEW_T2CA_START_TRANSESSION_REQPKT(240),
        NETVIEW_T2CA_START_TRANSESSION_ACKPKT(241),
        NETVIEW_T2CA_STOP_TRANSESSION_REQPKT(242),
        NETVIEW_CT2A_ALLOC_TRANSFER_REQPKT(243),
        NETVIEW_CT2A_ALLOC_TRANSFER_ACKPKT(244),
        NETVIEW_A2CA_ALLOC_TRANSFER_REQPKT(245),

        NETVIEW_T2CT_START_TRANSESSION_REQPKT(246),
        NETVIEW_T2CT_STOP_TRANSESSION_REQPKT(247),
        NETVIEW_CA2A_SYNC_LIVEINFO_REQPKT(248),
        NETVIEW_CA2A_SYNC_LIVEINFO_ACKPKT(249),
        NETVIEW_A2CA_SYNC_FUNCINFO_REQPKT(250),
        NETVIEW_A2CA_START_UPGRADE_REQPKT(251),
        NETVIEW_CA2A_LOGIN_REQPKT(252),
        NETVIEW_CA2A_LOGIN_ACKPKT(253),
        NETVIEW_CA2A_REPORT_EVENT_REQPKT(254),
        NETVIEW_CA2A_REPORT_EVENT_ACKPKT(255),
        NETVIEW_CT2T_CALL_CONTROL_REQPKT(256),
        NETVIEW_CA2T_STOP_TRANSESSION_REQPKT(257),
        NETVIEW_T2A_CALL_CONTROL_REQPKT(258),
        NETVIEW_T2CA_CALL_CONTROL_REQPKT(259),
        NETVIEW_T2CA_CALL_CONTROL_ACKPKT(260),
        NETVIEW_T2A_STOP_DOORBELL_REQPKT(261),
        NETVIEW_T2CA_CT_LOGIN_REQPKT (262),
        NETVIEW_CT2T_CALL_CONTROL_ACKPKT(263),
        NETVIEW_CA2T_LIVE_CHANNEL_INFO_REQ(264),

        NETVIEW_CT2A_ALLOC_TRANSFER_V2_REQPKT(265),
        NETVIEW_CT2A_ALLOC_TRANSFER_V2_ACKPKT(266),
        NETVIEW_A2CA_ALLOC_TRANSFER_V2_REQPKT(267),

        NETVIEW_T2A_START_DOORBELL_REQPKT(268),

        NETVIEW_CA2A_SYNC_LIVEINFO_V2_REQPKT(269),
        NETVIEW_CA2A_LOGIN_V2_REQPKT(270),

        NETVIEW_CA2A_LOGIN_V2_ACKPKT(271),

        NETVIEW_CA2T_LOGIN_V2_REQPKT(272),

        /**
         * The semicolon after the last entry ends the list. A new entry goes before it and needs
         * an unused value, because a repeated value would overwrite the earlier entry in the map.
         */
        NETVIEW_KEEP_ALIVE_REQPKT(0x1FF),
        NETVIEW_KEEP_ALIVE_ACKPKT(0x200);

        /**
         * Final and set only by the constructor, so an entry's number cannot change after class
         * initialization.
         */
        private final int value;

        /**
         * Enum constructors are always private, so the entries listed above are the only
         * instances.
         */
        private NETVIEW_PROTOCOL(int value){
            this.value = value;
        }
        /**
         * Returns the number used as this entry's key in nvs_protocol_mapping; for
         * NETVIEW_KEEP_ALIVE_ACKPKT it is 512.
         */
        public int getValue() {
            return this.value;
        }
    }

    /**
     * This field is declared before the static block, so it already holds an empty map when
     * initNVProtocolMapping runs. If the declaration moved below the block, the field would still
     * be null there, and class initialization would fail with a NullPointerException.
     */
    private  static final Map<Integer, NETVIEW_PROTOCOL> nvs_protocol_mapping = new HashMap<>();

    static {
        // Runs during class initialization, so the map is already filled on the first call to
        // protocolIsValid or getProtocol.
        initNVProtocolMapping();
    }

    /**
     * Can be called again. A repeat call puts the same number-to-entry pairs, so the map's
     * contents stay the same.
     */
    public static void initNVProtocolMapping(){
        // allOf returns every declared entry, so an entry added to the enum is mapped without
        // other code changes.
        EnumSet<NETVIEW_PROTOCOL> set = EnumSet.allOf(NETVIEW_PROTOCOL.class);

        for (NETVIEW_PROTOCOL prot : set) {
            // put replaces any earlier mapping with the same key; because all values differ, each
            // entry keeps its own key.
            nvs_protocol_mapping.put(prot.getValue(),prot);
        }
    }

    /**
     * type is autoboxed to Integer for the lookup; the result is true only for numbers listed in
     * the enum, for example true for 3 and false for 8.
     */
    public static boolean protocolIsValid(int type){
        return nvs_protocol_mapping.containsKey(type);
    }
    /**
     * Returns null for a number with no enum entry, such as 159 or 163, so check the result or
     * call protocolIsValid first; for 4 it returns NETVIEW_CAMERA_LOGIN_REQPKT.
     */
    public static NETVIEW_PROTOCOL getProtocol(int type) {
        return nvs_protocol_mapping.get(type);
    }
}
