/*
 * Stateless helpers: input checks that return the int codes below, parsing of 10-character ROM
 * version strings into 2-, 4- and 4-digit parts, slash-separated storage keys, phone camera ids,
 * little-endian int conversion, semicolon join and split, and folder creation. The pattern checks
 * return booleans. The validate methods test length before format, so a string can fail on length
 * before its format is looked at.
 */
package com.belvenix.business;

import com.google.common.base.Joiner;
import com.belvenix.util.common.MD5;
import com.belvenix.utils.StringUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NVBusinessUtil {
	
	public static final int OK = 0;
	public static final int ERR = 1;
	public static final int ERR_USERNAME_TOO_SHORT = 2;
	public static final int ERR_USERNAME_TOO_LONG = 3;
	public static final int ERR_USERNAME_INVALID_FORMAT = 4;
	public static final int ERR_PASSWORD_TOO_SHORT = 5;
	public static final int ERR_PASSWORD_TOO_LONG = 6;
	public static final int ERR_EMAIL_TOO_SHORT = 7;
	public static final int ERR_EMAIL_TOO_LONG = 8;
	public static final int ERR_EMAIL_INVALID_FORMAT = 9;
	
	public static final int ERR_CAMERANAME_TOO_SHORT = 10;
	public static final int ERR_CAMERANAME_TOO_LONG = 11;
	
	public static final int ERR_CAMERAID_TOO_SHORT = 12;
	public static final int ERR_CAMERAID_TOO_LONG = 13;
	
	/**
	 * Three to twenty letters, digits, underscores or hyphens, over the whole string.
	 */
	private static final Pattern usernameP = Pattern.compile("^[\\w-]{3,20}$");
	/**
	 * A local part of word characters, dots, plus signs and hyphens; a domain of lowercase
	 * letters, digits, dots and hyphens; and a final part of 2 to 6 lowercase letters or dots. An
	 * uppercase domain such as A.COM does not match.
	 */
	private static final Pattern emailP = Pattern.compile("^([\\w\\.\\+-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$");
	/**
	 * At least six characters other than line terminators, with no upper bound.
	 */
	private static final Pattern passwordP = Pattern.compile("^.{6,}$");

	public static boolean validateUsernamePattern(String username){
		return validatePattern(username, usernameP);
	}
	
	public static boolean validatePasswordPattern(String password){
		return validatePattern(password, passwordP);
	}
	
	public static boolean validateEmailPattern(String email){
		return validatePattern(email, emailP);
	}
	
	/**
	 * Returns false for a null string or pattern; matches() requires the whole string to fit, not
	 * just a substring.
	 */
	private static boolean validatePattern(String src, Pattern pattern){
		boolean retv = false;
		
		if(src != null && pattern != null){
			Matcher  matcher = pattern.matcher(src);
			
			if(matcher.matches()){
				retv = true;
			}
		}
		
		return retv;
	}
	
	/**
	 * Length is checked before format, so "ab" gives ERR_USERNAME_TOO_SHORT and "ab c" gives
	 * ERR_USERNAME_INVALID_FORMAT.
	 */
	public static int validateUsername(String user){
		
		if(user == null){
			return ERR;
		}else if (user.length() < 3) {           			
			return ERR_USERNAME_TOO_SHORT;
       }else if (user.length() > 20) {           			
           return ERR_USERNAME_TOO_LONG;
       }else{ 
           Matcher  matcher = usernameP.matcher(user);           
           if (!matcher.matches()) {           				              											        
        	   return ERR_USERNAME_INVALID_FORMAT;
           }
           
       }
           
      return OK;
	}
	
	/**
	 * Checks only the length, from 6 to 20, whereas validatePasswordPattern has no upper limit.
	 */
	public static int validatePassword(String pass){					
			
		if(pass == null) {
			return ERR;
		}else if (pass.length() < 6) {
			return ERR_PASSWORD_TOO_SHORT;
		}else if (pass.length() > 20) {
			return ERR_PASSWORD_TOO_LONG;
		}
        return OK;   		
	}
	
	public static int validateEmail(String email){       
		
        if(email == null){
        	return ERR;
        }else if (email.length() < 5) {        	
    		return ERR_EMAIL_TOO_SHORT;
    	}else if (email.length() > 64) {
        	return ERR_EMAIL_TOO_LONG;
        }else{
        	Matcher  matcher = emailP.matcher(email);
        	
        	if(!matcher.matches()) {        	
        		return ERR_EMAIL_INVALID_FORMAT;
        	}
        }
                
        return OK;   				   		
	}
	
	/**
	 * An empty id gives ERR_CAMERAID_TOO_SHORT; the characters themselves are not checked.
	 */
	public static int validateCameraID(String camID){
		
		if(camID !=null){
			if(camID.length() < 1){
				return ERR_CAMERAID_TOO_SHORT;
			}else if(camID.length() > 20){
				return ERR_CAMERAID_TOO_LONG;
			}
		}else{
			return ERR;
		}
		
		return OK;
	}
	
	public static int validateCameraName(String camName){
		
		if(camName != null){
			if(camName.length() < 1){
				return ERR_CAMERANAME_TOO_SHORT;
			}else if(camName.length() > 20){
				return ERR_CAMERANAME_TOO_LONG;
			}
		}else{
			return ERR;
		}
		
		return OK;
	}
    
    /**
     * Puts the last ten digits of the current milliseconds, zero padded, after NVPCAM, which gives
     * a 16-character id. For example, 12345678901234 ms yields NVPCAM5678901234. Calls made in the
     * same millisecond return the same id.
     */
    public static String makePhoneCameraID(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("NVPCAM");
    	sb.append(String.format("%010d", System.currentTimeMillis()%10000000000L));
    	return sb.toString();
    }
    
    public static boolean isPhoneCamera(String cameraID){
    	if(cameraID==null)return false;
    	return cameraID.startsWith("NVPCAM");
    }
    
    public static boolean isNVRBox(String cameraID){
    	if(cameraID==null)return false;
    	return cameraID.startsWith("03");
    }
    
    /**
     * Any failure, such as null, fewer than two characters or non-digits, yields 0; "0102030405"
     * gives 1.
     */
    public static int getCameraRomVerNum(String romVersion){
    	int ret = 0;
		try{
			ret = Integer.parseInt(romVersion.substring(0, 2));
		}catch(Exception e){}
    	return ret;
    }
    
    public static int getCameraRomBranchNum(String romVersion){
    	int ret = 0;
		try{
			ret = Integer.parseInt(romVersion.substring(2, 6));
		}catch(Exception e){}
    	return ret;
    }
    
    public static int getCameraRomBuildNum(String romVersion){
    	int ret = 0;
		try{
			ret = Integer.parseInt(romVersion.substring(6, 10));
		}catch(Exception e){}
    	return ret;
    }
    /**
     * 
     * @param romVersion
     * @return long value for sub version of camera, [4-digit branch number][4-digit build number]
     */
    public static long getCameraRomSubVerNum(String romVersion){
    	// For "0102030405", branch 0203 and build 0405 give 203 * 10000 + 405 = 2030405. Any parse
    	// failure resets the result to 0, even after the branch has been added.
    	long ret = 0;
		try{
			long tmp = Long.parseLong(romVersion.substring(2, 6));
			ret += tmp*10000;
			tmp = Long.parseLong(romVersion.substring(6, 10));
			ret += tmp;
		}catch(Exception e){
			ret = 0;
		}
    	return ret;
    }
    
    /**
     * Returns the version and branch digits together, and only for exactly ten characters:
     * "0102030405" gives "010203", and any other length gives null.
     */
    public static String getCameraRomCategory(String romVersion){
    	if(romVersion!=null && romVersion.length()==10){
    		return romVersion.substring(0, 6);
    	}
    	return null;
    }
    
    public static boolean isROMVersionValid(String romVersion){
    	return (romVersion!=null && romVersion.length()==10);
    }
	
	/**
	 * 
	 * @param username
	 * @param deviceID
	 * @param fileName
	 * @return cloudkey, e.g. username/deviceID/fileName
	 */
	public static String getMCKey(String username, String deviceID, String fileName){
		// Only the username is lowercased, so "Bob", "Cam1" and "a.jpg" give bob/Cam1/a.jpg.
		StringBuilder sb = new StringBuilder();
		sb.append(username.toLowerCase());
		sb.append("/");
		sb.append(deviceID);
		sb.append("/");
		sb.append(fileName);
		return sb.toString();
	}

	public static String getMotionCaptureKey(long ownerID, String deviceID, String event, String fileName){
		StringBuilder sb = new StringBuilder();
		sb.append(ownerID);
		sb.append("/");
		sb.append(deviceID);
		sb.append("/");
		// The event segment and its slash are left out when StringUtils.isNullOrEmpty reports
		// true, so owner 42, device cam1, an empty event and f.jpg give 42/cam1/f.jpg.
		if(!StringUtils.isNullOrEmpty(event)){
			sb.append(event);
			sb.append("/");
		}
		sb.append(fileName);
		return sb.toString();
	}
	
	public static String getCameraLogKey(String deviceID, String fileName){
		StringBuilder sb = new StringBuilder();
		sb.append(deviceID);
		sb.append("/");
		sb.append(fileName);
		return sb.toString();
	}
	
	public static String getCameraDataKey(String deviceID, String fileName){
		return getCameraLogKey(deviceID, fileName);
	}
	
	public static String getMD5(String src){
		return MD5.genMD5(src);
	}	
	
	public static String getWiFiConfigMessage(String ssid, String password){
		StringBuilder sb = new StringBuilder();
		sb.append(ssid);
		sb.append("\n");
		sb.append(password);
		sb.append("\n");
		return sb.toString();
	}
	
	
	

	/**
	 * Reads only the first four bytes, with buf[0] least significant, and the 0xff masks stop
	 * negative bytes from sign-extending. For example, {0x01, 0x02, 0, 0} gives 513. A shorter
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public static int littleEndianByteArrayToInt(byte[] buf){
		return 	((buf[0]&0x00ff)<<0)
			|((buf[1]&0x00ff)<<8)
			|((buf[2]&0x00ff)<<16)
			|((buf[3]&0x00ff)<<24);
	}

	/**
	 * Inverse of littleEndianByteArrayToInt: 513 becomes {1, 2, 0, 0} and -1 becomes four 0xff
	 * bytes.
	 */
	public static byte[] intToLittleEndianByteArray(int value){
		byte[] ret = new byte[4];
		ret[0] = (byte)((value>>0)&0xff);
		ret[1] = (byte)((value>>8)&0xff);
		ret[2] = (byte)((value>>16)&0xff);
		ret[3] = (byte)((value>>24)&0xff);
		return ret;
	}	
	
	/**
	 * A null iterable gives an empty string; Guava's Joiner throws NullPointerException on a null
	 * element.
	 */
	public static String joinStringsBySemicolon(Iterable<String> strs){
		String ret = "";
		if(strs!=null){
			ret = Joiner.on(';').join(strs);
		}
		return ret;
	}
	
	/**
	 * String.split drops trailing empty strings, so "a;b;" gives two elements, while "" gives one
	 * empty element rather than none.
	 */
	public static String[] splitBySemicolon(String str){
		return str.split(";");
	}
	
	/**
	 * Every part, the last included, is followed by File.separator. The mkdirs result is not
	 * checked, so the returned File may name a folder that does not exist.
	 */
	public static File createFolder(String... parts ){
	    StringBuilder folder = new StringBuilder();
	 	for(String part: parts) {
	 		folder.append(part);
	 		folder.append(File.separator);
	 	}
	 	File file = new File(folder.toString());
	 	if (!file.exists()) {
	 		file.mkdirs();
	    }
	
	    return file;
	}
	
	/**
	 * A null part is appended as the text null.
	 */
	public static String formString(String... parts ){
	    StringBuilder result = new StringBuilder();
	 	for(String part: parts) {
	 		result.append(part);
	    }	
	    return result.toString();
	}

}
