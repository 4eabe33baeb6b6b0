/*
 * Models a device event as JSON: an ID, a type, a time, an integer prot and a raw param string
 * whose layout depends on the type. getParamObj switches on the type and parses param into one of
 * the nested Param classes, handling colon/semicolon key lists, JSON arrays or JSON objects. Most
 * Param classes can write their values back into that same string form. Every catch passes the
 * throwable through sneakyThrow, so callers see the original exception, unwrapped.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceEvent {
    @JsonProperty("ID")
    public long eventID;
    
    /**
     * The type travels as the enum ordinal, so the order of the NVDeviceEventType constants fixes
     * the numbers: for example, MOTION is 0 and NEW_MOTION is 4.
     */
    @JsonFormat(shape=JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("type")
    public NVDeviceEventType type;
    
    @JsonProperty("time")
    public long time;
    
    @JsonProperty("prot")
    public int prot;
    
    @JsonProperty("param")
    public String param;
    
    /**
     * Returns null for types without a decoder, and for TH, NOISE or SP arrays with too few
     * entries. A null type makes the switch throw NullPointerException, and malformed param text
     * throws the parser's exception unchanged.
     */
    public Object getParamObj() {
        try {
            switch(type) {
                case MOTION:
                    return new ParamMotion(param);
                case NEW_MOTION:
                    return new ParamNewMotion(param);
                case TH:
                    // For TH, param is a number array such as "[22,45]", read as temperature then
                    // humidity; any extra entries are ignored.
                    JSONArray ja = new JSONArray(param);
                    if (ja == null || ja.length() < 2) {
                        break;
                    }
                    return new ParamTH(ja.getInt(0), ja.getInt(1));
                case NEW_NOISE:
                    return new ParamNewNoise(param);
                case NOISE:
                    // NOISE expects an array whose first entry is the level, so "[60]" gives level
                    // 60.
                    JSONArray jan = new JSONArray(param);
                    if (jan == null || jan.length() < 1) {
                        break;
                    }
                    return new ParamNoise(jan.getInt(0));
                case SP:
                    JSONArray jas = new JSONArray(param);
                    if (jas == null || jas.length() < 2) {
                        break;
                    }
                    return new ParamSP(jas.getString(0), jas.getString(1));
                case DOOR_BELL:
                    return new ParamDoorBell().decode(param);
                case DOOR_BELL_V2:
                    return new ParamDoorBellV2().decode(param);
                // These types fall through to the shared null return, which means NEW_TH params
                // are never decoded into ParamNewTH here.
                case NEW_TH:
                case DELETE_NEW_MOTION:
                case DELETE_TIME_ALBUM:
                case PLAY:
                case BATTERY_POWER:
                case TIME_ALBUM:
                case CAMERA_DATA:
                case CAMERA_LOG:
                case UPDATE_FIRMWARE:
                    break;
            }
            return null;
        } catch(Throwable ex) { throw sneakyThrow(ex); }
    }
    
    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    public static class ParamMotion {
        public String url;
        public ParamMotion(String url) { this.url = url; }
        @Override
        public String toString() {
            return this.url;
        }
    }
    
    public static class ParamNewMotion {
        public String bucket;
        public String [] keys;
        /**
         * Uses only the first two colon-separated parts, so "b:k1;k2" gives bucket "b" and keys
         * ["k1","k2"]. A param without a colon throws ArrayIndexOutOfBoundsException, and split
         * drops trailing empty keys.
         */
        public ParamNewMotion(String param) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }
        public ParamNewMotion(String bucket, String [] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }
        @Override
        public String toString() {
            // Rebuilds the layout that the string constructor parses: bucket "b" with keys
            // ["k1","k2"] gives "b:k1;k2".
            return this.bucket + ":" + Joiner.on(";").join(this.keys);
        }
    }
    
    public static class ParamTH {
        public int T;
        public int H;
        public ParamTH(JSONObject params){
            try{
                // Values are cast through Integer, so a missing key or a non-integer number such
                // as 21.5 throws instead of being rounded.
                this.T = (int)params.get("t");
                this.H = (int)params.get("h");
            }catch(Throwable ex){ throw sneakyThrow(ex); }
        }
        public ParamTH(int temperature, int humidity){
            this.T = temperature;
            this.H = humidity;
        }
        @Override
        public String toString() {
            // Writes "[T,H]", for example "[22,45]", which is the same array form getParamObj
            // reads for TH.
            try { return (new JSONArray()).put(this.T).put(this.H).toString(); }
            catch(Throwable ex) { throw sneakyThrow(ex); }
        }
    }
    
    public static class ParamNewTH {
        public double T;
        public double H;
        /**
         * Holds decimal readings; nothing in this class builds it from a param string.
         */
        public ParamNewTH(double temperature, double humidity){
            this.T = temperature;
            this.H = humidity;
        }
        @Override
        public String toString() {
            try { return (new JSONArray()).put(this.T).put(this.H).toString(); }
            catch(Throwable ex) { throw sneakyThrow(ex); }
        }
    }
    
    public static class ParamNewNoise {
        public String bucket;
        public String [] keys;
        /**
         * Parses the same "bucket:key1;key2" layout as ParamNewMotion and fails the same way when
         * param lacks a colon.
         */
        public ParamNewNoise(String param) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }
        public ParamNewNoise(String bucket, String [] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }
        @Override
        public String toString() {
            return this.bucket + ":" + Joiner.on(";").join(this.keys);
        }
    }
    
    public static class ParamNoise {
        public int level;
        public ParamNoise(int level) { this.level = level;}
        /**
         * Produces the one-entry array that getParamObj reads for NOISE, so level 60 gives "[60]".
         */
        public String toOldString() {
            return (new JSONArray()).put(this.level).toString();
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class ParamSP {
        public String userName;
        public String cameraName;
        public ParamSP(String userName, String cameraName) {
            this.userName = userName;
            this.cameraName = cameraName;
        }
        @Override
        public String toString() {
            return (new JSONArray()).put(this.userName).put(this.cameraName).toString();
        }
    }
    
    public static class ParamDoorBell {
        public String ticket;
        public String addr;
        public int port;
        public int type;
        
        /**
         * Expects a JSON object with ticket, addr, port and type. A missing key or wrong value
         * type throws, possibly after earlier fields are already set. Returning this lets
         * getParamObj create and decode in one expression.
         */
        public ParamDoorBell decode(String param) {
            try{
                JSONObject jo = new JSONObject(param);
                this.ticket = jo.getString("ticket");
                this.addr = jo.getString("addr");
                this.port = jo.getInt("port");
                this.type = jo.getInt("type");
            } catch(Throwable ex) {throw sneakyThrow(ex);}
            return this;
        }
        
        /**
         * Serializes only the object passed in; this instance's fields are not used.
         */
        public String encode(JSONObject params) {
            return params.toString();
        }
    }

    public static class ParamDoorBellV2 {
        public List<ParamDoorBell> list;
        public int callType;
        /**
         * Expects {"param":[...],"callType":n}, where each array item has the four keys that
         * ParamDoorBell reads. The list is replaced on every call, and a failure part-way leaves
         * the entries added so far in place.
         */
        public ParamDoorBellV2 decode(String param) {
            try {
                JSONObject jo = new JSONObject(param);
                JSONArray ticketInfos = jo.getJSONArray("param");
                this.list = new LinkedList<ParamDoorBell>();
                for(int i=0; i<ticketInfos.length(); i++) {
                    JSONObject ticket = ticketInfos.getJSONObject(i);
                    ParamDoorBell info = new ParamDoorBell();
                    info.ticket = ticket.getString("ticket");
                    info.addr= ticket.getString("addr");
                    info.port= ticket.getInt("port");
                    info.type = ticket.getInt("type");
                    this.list.add(info);
                }
                this.callType = jo.getInt("callType");
            }catch(Throwable ex) {throw sneakyThrow(ex);}
            return this;
        }
        public String encode(JSONObject params) {
            return params.toString();
        }
    }
}
