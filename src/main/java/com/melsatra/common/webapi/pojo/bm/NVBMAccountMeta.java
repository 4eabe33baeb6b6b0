/*
 * A Jackson-mapped account record for a back-office user, holding its ID, permission set, app and
 * distributor IDs, and an identity tier. Most fields use one-letter JSON keys, so the JSON names
 * and the Java names differ.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMAccountMeta {
    /**
     * NUMBER_INT makes Jackson write each constant as its ordinal: ROOT_APP 0, ROOT_DISTRIBUTOR 1,
     * NORMAL_DISTRIBUTOR 2. Reordering the constants changes what stored numbers mean.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public enum BMUserIdentity {
        ROOT_APP,
        ROOT_DISTRIBUTOR,
        NORMAL_DISTRIBUTOR
    }

    public final static long ROOT_APP_ID = 1;

    @JsonProperty("i")
    public long acccountID;
    /**
     * Each permission is written as an integer, because NVBMPermission also uses NUMBER_INT.
     */
    @JsonProperty("p")
    public Set<NVBMPermission> permissions;
    @JsonProperty("a")
    public long appID;
    @JsonProperty("d")
    public long distributorID;
    @JsonProperty("identity")
    public BMUserIdentity identity;

    public NVBMAccountMeta() {
    }

    /**
     * Leaves identity null; set it through setIdentity when it is needed.
     */
    public NVBMAccountMeta(long accountID, Set<NVBMPermission> permissions, long appID, long distributorID) {
        this.acccountID = accountID;
        this.permissions = permissions;
        this.appID = appID;
        this.distributorID = distributorID;
    }

    public BMUserIdentity getIdentity() {
        return this.identity;
    }

    public void setIdentity(BMUserIdentity identity){
        this.identity = identity;
    }


}
