/*
 * Holds a user's ID, username, password hash and email, mapped to the JSON keys userid, username,
 * passhash and email.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVUserCredential {
    @JsonProperty("userid")
    public long userID;

    @JsonProperty("username")
    public String username;

    @JsonProperty("passhash")
    public String passhash;

    @JsonProperty("email")
    public String email;

    /**
     * Jackson needs this empty constructor because declaring the four-argument one removes Java's
     * implicit default constructor.
     */
    public NVUserCredential() {}

    public NVUserCredential(long userID, String username, String passhash, String email) {
        this.userID = userID;
        this.username = username;
        this.passhash = passhash;
        this.email = email;
    }
}
