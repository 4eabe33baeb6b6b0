/*
 * Classifies a firmware string by fixed codes at its start. Most checks compare the characters at
 * indices 2 to 5 with a code, and a few compare the first six characters. Each method returns
 * false for null and for any string that matches none of its codes.
 */
package com.melsatra.app;

public class DeviceType {

    public  static boolean isDoorBell(String currentFirmware)
    {
        // A non-null string shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException instead of returning false. The same holds for every
        // method here.
        if (null != currentFirmware && (currentFirmware.substring(2, 6).equals("0109")
                || currentFirmware.substring(2, 6).equals("0111")
                || currentFirmware.substring(2, 6).equals("0112")
                || currentFirmware.substring(2, 6).equals("0113")
                || currentFirmware.substring(2, 6).equals("0114"))) {
            return true;
        }
        return false;
    }

    public static boolean isCameraIII(String currentFirmware) {
        // Matches either on characters 2 to 5 or on the whole six-character prefix, so a string
        // can qualify through either kind of comparison.
        if (null != currentFirmware && (  currentFirmware.substring(2, 6).equals("0011")
                || currentFirmware.substring(0, 6).equals("080008")
                || currentFirmware.substring(0, 6).equals("080009")
                || currentFirmware.substring(0, 6).equals("080011")
                )) {
            return true;
        }
        return false;
    }
    public static boolean isCameraII(String currentFirmware) {
        // As in isCameraIII, two entries compare indices 2 to 5 and two compare the full
        // six-character prefix.
        if (null != currentFirmware && (  currentFirmware.substring(2, 6).equals("0006")
                || currentFirmware.substring(2, 6).equals("0208")
                || currentFirmware.substring(0, 6).equals("010008")
                || currentFirmware.substring(0, 6).equals("010006")
                )) {
            return true;
        }
        return false;
    }

    public static boolean isAwoxCam(String currentFirmware){
        if (null != currentFirmware && ( currentFirmware.substring(2, 6).equals("0009")
                )) {
            return true;
        }
        return false;
    }

    public static boolean isCameraE(String currentFirmware) {
        if (null != currentFirmware && ( currentFirmware.substring(2, 6).equals("0108")
                )) {
            return true;
        }
        return false;
    }

    public  static boolean isNightWatch(String currentFirmware)
    {
        if ( null != currentFirmware && ( currentFirmware.substring(2, 6).equals("0110"))){
            return  true;
        }
        return  false;
    }

    public  static boolean isCameraPT(String currentFirmware)
    {
        // Compares against the same code as isCameraE, so the two methods give the same answer for
        // every input.
        if ( null != currentFirmware && ( currentFirmware.substring(2, 6).equals("0108"))){
            return  true;
        }
        return  false;
    }

    public static boolean  isCameraI(String currentFirmware)
    {
        if ( null != currentFirmware && currentFirmware.substring(2,6).equals("0005"))
        {
            return true;
        }
        return false;
    }

}
