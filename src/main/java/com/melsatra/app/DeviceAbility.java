/*
 * Turns a device's ability JSON into a map from ability bit to a true or false flag.
 * analyseDeviceAbility reads the integer bitmasks under the keys CN, VI and TCL and fills the
 * three static sets of known bit values once. It then tests each known bit against its group's
 * mask with judgeAbility. The result map is keyed by the bit value alone, and the groups share low
 * bit values, so they write into common keys in the order CN, VI, TCL.
 */
package com.melsatra.app;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAbility {
    /**
     * Static sets of the bit values each group knows about. They are filled lazily by
     * initAbilitySet and shared by every call.
     */
    private static Set<Integer> nvcAbilitySet = new HashSet<Integer>();
    private static Set<Integer> vicAbilitySet = new HashSet<Integer>();
    private static Set<Integer> tclAbilitySet = new HashSet<Integer>();
    public static Map<Long, Map<Integer, Boolean>> deviceAbilityMap  = new HashMap<Long, Map<Integer, Boolean>>();
    //NVC
    public static int NVC_VIDEO_CAP 			= 0x00000001;
    public static int NVC_AUDIO_CAP 			= 0x00000002;
    public static int NVC_TALK_CAP 				= 0x00000004;
    public static int NVC_SNAP_CAP 				= 0x00000008;
    public static int NVC_ETH_CAP 				= 0x00000010;
    public static int NVC_WIFI_CAP 				= 0x00000020;
    public static int NVC_PTZ_CAP 				= 0x00000040;
    public static int NVC_QRCODE_WIFI_CFG_CAP 	= 0x00000080;
    public static int NVC_MUSIC_WIFI_CFG_CAP 	= 0x00000100;
    public static int NVC_IRC_CAP 				= 0x00000200;
    public static int NVC_NL_CAP 				= 0x00000400;
    public static int NVC_TH_CAP 				= 0x00000800;
    public static int NVC_VMASK_CAP 			= 0x00001000;
    public static int NVC_OSD_CAP 				= 0x00002000;
    public static int NVC_MD_CAP 				= 0x00004000;
    public static int NVC_OD_CAP 				= 0x00008000;
    public static int NVC_DI_CAP 				= 0x00010000;
    public static int NVC_DO_CAP 				= 0x00020000;
    public static int NVC_RTSP_CAP 				= 0x00040000;
    public static int NVC_UPNP_CAP 				= 0x00080000;
    public static int NVC_LOCAL_STORE_CAP 		= 0x00100000;
    public static int NVC_CLOUD_STORE_CAP 		= 0x00200000;
    public static int NVC_PLAY_AUDIO_CAP        = 0x00400000;
    public static int NVC_SWITCH_STREAM_CAP     = 0x00800000;
    public static int NVC_TWOWAY_AUDIO_CAP      = 0x01000000;
    public static int NVC_DOORLOCK_CAP 			= 0x02000000;
    public static int NVC_SPEAKER_VOLUME_CAP    = 0x04000000;
    //VIC
    public static int VIC_BRIGHTNESS =0x01;
    /**
     * Each VIC value is a single bit, 1 << n for n from 0 to 6, so the values equal the seven
     * lowest NVC bits.
     */
    public static int VIC_CONTRAST =0x01<<1;
    public static int VIC_SATURATION =0x01<<2;
    public static int VIC_HUE =0x01<<3;
    public static int VIC_MIRROR =0x01<<4;
    public static int VIC_FLIP =0x01<<5;
    public static int VIC_PWDFREQ =0x01<<6;
    //TCL
    public static int TCL_BROADCAST_ALARM =0x01;
    /**
     * Fills each set only when it is empty, so repeated calls add nothing. Because the fields are
     * not final, the sets keep the constant values as they were at the first call.
     */
    public static void initAbilitySet(){
        if(nvcAbilitySet.isEmpty()) initNvcAbilitySet();
        if(vicAbilitySet.isEmpty()) initVicAbilitySet();
        if(tclAbilitySet.isEmpty()) initTclAbilitySet();
    }

    public static void initNvcAbilitySet(){
        nvcAbilitySet.add(NVC_VIDEO_CAP);
        nvcAbilitySet.add(NVC_AUDIO_CAP);
        nvcAbilitySet.add(NVC_TALK_CAP);
        nvcAbilitySet.add(NVC_SNAP_CAP);
        nvcAbilitySet.add(NVC_ETH_CAP);
        nvcAbilitySet.add(NVC_WIFI_CAP);
        nvcAbilitySet.add(NVC_PTZ_CAP);
        nvcAbilitySet.add(NVC_QRCODE_WIFI_CFG_CAP);
        nvcAbilitySet.add(NVC_MUSIC_WIFI_CFG_CAP);
        nvcAbilitySet.add(NVC_IRC_CAP);
        nvcAbilitySet.add(NVC_NL_CAP);
        nvcAbilitySet.add(NVC_TH_CAP);
        nvcAbilitySet.add(NVC_VMASK_CAP);
        nvcAbilitySet.add(NVC_OSD_CAP);
        nvcAbilitySet.add(NVC_MD_CAP);
        nvcAbilitySet.add(NVC_OD_CAP);
        nvcAbilitySet.add(NVC_DI_CAP);
        nvcAbilitySet.add(NVC_DO_CAP);
        nvcAbilitySet.add(NVC_RTSP_CAP);
        nvcAbilitySet.add(NVC_UPNP_CAP);
        nvcAbilitySet.add(NVC_LOCAL_STORE_CAP);
        nvcAbilitySet.add(NVC_CLOUD_STORE_CAP);
        nvcAbilitySet.add(NVC_PLAY_AUDIO_CAP);
        nvcAbilitySet.add(NVC_SWITCH_STREAM_CAP);
        nvcAbilitySet.add(NVC_TWOWAY_AUDIO_CAP);
        nvcAbilitySet.add(NVC_DOORLOCK_CAP);
        nvcAbilitySet.add(NVC_SPEAKER_VOLUME_CAP);
    }

    public static void initVicAbilitySet(){
        vicAbilitySet.add(VIC_BRIGHTNESS);
        vicAbilitySet.add(VIC_CONTRAST);
        vicAbilitySet.add(VIC_SATURATION);
        vicAbilitySet.add(VIC_HUE);
        vicAbilitySet.add(VIC_MIRROR);
        vicAbilitySet.add(VIC_FLIP);
        vicAbilitySet.add(VIC_PWDFREQ);
    }

    public static void initTclAbilitySet(){
        tclAbilitySet.add(TCL_BROADCAST_ALARM);
    }

    //能力相减函数
	public static boolean judgeAbility(int deviceAbilityInt, int abilityInt) {
		// Java binds & tighter than ^, so this computes (device & ability) ^ ability, which is
		// zero only when every bit of ability is set in device. Example: device 0x05 with ability
		// 0x04 gives 0x04 ^ 0x04 = 0, so true; ability 0x02 gives 0 ^ 0x02 = 2, so false. An
		// ability of 0 always yields true.
		if ((deviceAbilityInt & abilityInt ^ abilityInt) == 0x0) {
			return true;
		} else {
			return false;
		}
	}

	//根据设备给出的能力字串，分析出相应的能力Map
	public static Map<Integer, Boolean> analyseDeviceAbility(String abilityStr) {
		// A missing key leaves its mask at 0, which makes every ability in that group false.
		int nvc = 0;
		int vic = 0;
		int tcl = 0;
		try {
			// Invalid JSON throws before any field is read, so all three masks stay 0. A key whose
			// value getInt cannot convert throws at that point, keeping the masks already read and
			// leaving later ones at 0.
			JSONObject abilityJson = new JSONObject(abilityStr);
			if (abilityJson.has("CN")) {
				nvc = abilityJson.getInt("CN");
			} else {
				nvc = 0;
			}
			if (abilityJson.has("VI")) {
				vic = abilityJson.getInt("VI");
			} else {
				vic = 0;
			}
			if (abilityJson.has("TCL")) {
				tcl = abilityJson.getInt("TCL");
			} else {
				tcl = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//初始化能力集合
		initAbilitySet();

		// A fresh map is built on each call, and each known bit of all three groups gets an entry,
		// true or false.
		Map<Integer, Boolean> resultMap = new HashMap<Integer, Boolean>();
		//分析CN字段
		analyseNvcAbility(resultMap, nvc);
		//分析VI字段
		analyseVicAbility(resultMap, vic);
		//分析TCL字段
		analyseTclAbility(resultMap, tcl);

		// Keys are bare bit values, so a key shared by groups holds the answer of the group
		// analysed last. For example, key 0x01 ends up with the TCL result, overwriting the VI and
		// CN results.
		return resultMap;

	}
	
	//分析NVC中的能力
	public static void analyseNvcAbility(Map<Integer, Boolean> resultMap, int nvc) {

		// Puts one entry per known NVC bit. Bits set in the mask but absent from the set are
		// ignored.
		for (int ability : nvcAbilitySet) {
			resultMap.put(ability, judgeAbility(nvc, ability));
		}

	}	
	
	//分析VI中的能力
	public static void analyseVicAbility(Map<Integer, Boolean> resultMap, int vic) {
		for (int ability : vicAbilitySet) {
			resultMap.put(ability, judgeAbility(vic, ability));
		}		
	}	

	//分析TCL中的能力
	public static void analyseTclAbility(Map<Integer, Boolean> resultMap, int tcl) {
		for (int ability : tclAbilitySet) {
			resultMap.put(ability, judgeAbility(tcl, ability));
		}		
	}	
}
