/*
 * Holds one device event bound from JSON (time, prot, ID, param and a numeric type) and turns its
 * raw param string into a typed object. getParamObj switches on type to pick a nested class and
 * parse format. MOTION is a plain URL. SP, TH and NOISE are JSON arrays. NEW_MOTION and NEW_NOISE
 * use a "bucket:k1;k2" string. The door bell kinds are JSON objects. Most nested classes also have
 * a toString, toOldString or encode method that produces text.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceEventV3 {
    public static class ParamMotion {
        public String url;

        public ParamMotion(String url) {
            this.url = url;
        }

        public String toString() {
            return this.url;
        }
    }

    public static class ParamTH {
        public int T;
        public int H;

        @SneakyThrows
        public ParamTH(JSONObject params) {
            // The casts need both values to be stored as Integer objects; a Long or Double in the
            // JSONObject throws ClassCastException.
            this.T = (int) params.get("t");
            this.H = (int) params.get("h");
        }

        public ParamTH(int t, int h) {
            this.T = t;
            this.H = h;
        }

        public String toString() {
            // Writes T then H as a two-element array, e.g. T=25, H=60 gives "[25,60]", the shape
            // the TH case of getParamObj reads back.
            return (new JSONArray()).put(this.T).put(this.H).toString();
        }
    }

    public static class ParamNewTH {
        public double T;
        public double H;

        public ParamNewTH(double t, double h) {
            this.T = t;
            this.H = h;
        }

        /**
         * Needed because org.json's put(double) can throw JSONException, which it does for NaN or
         * infinite values.
         */
        @SneakyThrows
        public String toString() {
            return (new JSONArray()).put(this.T).put(this.H).toString();
        }
    }

    public static class ParamNoise {
        public int level;

        public ParamNoise(int level) {
            this.level = level;
        }

        public String toOldString() {
            // Produces a one-element array such as "[3]", matching the NOISE case of getParamObj,
            // which reads index 0.
            return (new JSONArray()).put(this.level).toString();
        }
    }

    public static class ParamNewNoise {
        public String bucket;
        public String[] keys;

        public ParamNewNoise(String param) {
            // "b:k1;k2" gives bucket "b" and keys {"k1","k2"}; with no colon, or nothing after it,
            // parameters[1] throws ArrayIndexOutOfBoundsException, and any third colon part is
            // dropped.
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }

        public ParamNewNoise(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }

        /**
         * Inverse of the string constructor: bucket "b" with keys {"k1","k2"} gives back
         * "b:k1;k2".
         */
        public String toString() {
            // bucket:keys
            return bucket + ":" + Joiner.on(";").join(keys);
        }
    }

    public static class ParamNewMotion {
        public String bucket;
        public String[] keys;

        public ParamNewMotion(String param) {
            // Same "bucket:k1;k2" split as ParamNewNoise, with the same exception when no key part
            // follows the colon.
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }

        public ParamNewMotion(String bucket, String[] keys) {
            this.bucket = bucket;
            this.keys = keys;
        }

        public String toString() {
            // bucket:keys
            return bucket + ":" + Joiner.on(";").join(keys);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ParamSP {
        public String userName;
        public String cameraName;

        public ParamSP(String userName, String cameraName) {
            this.userName = userName;
            this.cameraName = cameraName;
        }

        public String toString() {
            // Two-element array [userName, cameraName], the order the SP case of getParamObj
            // reads.
            return new JSONArray().put(userName).put(cameraName).toString();
        }
    }

    public static class ParamDoorBell {
        public String ticket;
        public String addr;
        public int port;
        public int type;

        @SneakyThrows
        public ParamDoorBell decode(String param) {
            JSONObject jo = new JSONObject(param);
            this.ticket = jo.getString("ticket");
            this.addr = jo.getString("addr");
            this.port = jo.getInt("port");
            this.type = jo.getInt("type");
            return this;
        }

        /**
         * Serializes the given object only; the fields of this instance are not used.
         */
        public String encode(JSONObject jo) {
            return jo.toString();
        }
    }

    public static class ParamDoorBellV2 {
        public int callType;
        public List<ParamDoorBell> list;

        @SneakyThrows
        public ParamDoorBellV2 decode(String param) {
            JSONObject jo = new JSONObject(param);
            JSONArray ticketInfos = jo.getJSONArray("param");

            this.list = new LinkedList<>();
            for (int i = 0; i < ticketInfos.length(); i++) {
                JSONObject ticket = ticketInfos.getJSONObject(i);
                ParamDoorBell info = new ParamDoorBell();

                info.ticket = ticket.getString("ticket");
                info.addr = ticket.getString("addr");
                info.port = ticket.getInt("port");
                info.type = ticket.getInt("type");

                this.list.add(info);
            }

            this.callType = jo.getInt("callType");
            return this;
        }

        public String encode(JSONObject jo) {
            return jo.toString();
        }
    }

    @JsonProperty("time")
    public long   time;
    @JsonProperty("prot")
    public int    prot;
    @JsonProperty("ID")
    public String eventID;
    @JsonProperty("param")
    public String param;
    /**
     * NUMBER_INT makes Jackson read and write the type as its ordinal number, so reordering the
     * enum changes which type a number means.
     */
    @JsonProperty("type")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceEventType type;

    @SneakyThrows
    public Object getParamObj() {
        switch (type) {
        case MOTION:
            return new ParamMotion(param);
        case SP:
            JSONArray ja2 = new JSONArray(param);

            if (ja2 != null && ja2.length() >= 2) {
                return new ParamSP(ja2.getString(0), ja2.getString(1));
            }
            break;
        case TH:
            JSONArray ja = new JSONArray(param);

            if (ja != null && ja.length() >= 2) {
                return new ParamTH(ja.getInt(0), ja.getInt(1));
            }
            break;
        case NOISE:
            JSONArray ja1 = new JSONArray(param);

            if (ja1 != null && ja1.length() >= 1) {
                return new ParamNoise(ja1.getInt(0));
            }
            break;
        case NEW_MOTION:
            return new ParamNewMotion(param);
        case NEW_NOISE:
            return new ParamNewNoise(param);
        case DOOR_BELL:
            return new ParamDoorBell().decode(param);
        case DOOR_BELL_V2:
            return new ParamDoorBellV2().decode(param);
        default:
            break;
        }
        return null;
    }

}
