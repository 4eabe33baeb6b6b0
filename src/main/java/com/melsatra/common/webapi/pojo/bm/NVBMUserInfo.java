/*
 * A Jackson-mapped back-office user record with identity, app and distributor IDs, an enable flag,
 * a last-login number, a note and permissions.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Still applies to the class below despite the blank line, so unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class NVBMUserInfo {
    @JsonProperty("UID")
    public long userID;
    @JsonProperty("UN")
    public String username;
    @JsonProperty("EM")
    public String email;
    @JsonProperty("AID")
    public long appID;
    @JsonProperty("DID")
    public long distributorID;
    @JsonProperty("EE")
    public boolean enable;
    @JsonProperty("LL")
    public long lastLogin;
    @JsonProperty("NE")
    public String note;
    /**
     * A List, unlike the Set in NVBMAccountMeta, so duplicates and order are kept. Each entry is
     * written as its NVBMPermission ordinal integer.
     */
    @JsonProperty("PE")
    public List<NVBMPermission> permissions;

    /**
     * Jackson needs this no-arg constructor to deserialize.
     */
    public NVBMUserInfo() {
    }

    /**
     * Stores the permissions list reference as passed.
     */
    public NVBMUserInfo(long userID, String username, String email, long appID, long distributorID, boolean enable, long lastLogin, String note, List<NVBMPermission> permissions) {
        this.userID = userID;
        this.username = username;
        this.email = email;
        this.appID = appID;
        this.distributorID = distributorID;
        this.enable = enable;
        this.lastLogin = lastLogin;
        this.note = note;
        this.permissions = permissions;
    }
}
