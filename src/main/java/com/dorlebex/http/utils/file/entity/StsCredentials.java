/*
 * Holds one set of temporary credentials that StsResponse.getData2 builds with Gson, which fills
 * each field from the JSON key of the same name. The outer object carries timing and request
 * values, and the nested type carries the secret id, secret key and session token. Nothing here
 * checks or derives a value: each getter returns what was set or parsed, and a key missing from
 * the JSON leaves a string null and a number zero.
 */
package com.dorlebex.http.utils.file.entity;

import java.io.Serializable;

public class StsCredentials implements Serializable {
    /**
     * Null until set or parsed. TempCredentials is an inner class, not a static one, so code that
     * builds one itself needs an enclosing instance, as in outer.new TempCredentials().
     */
    TempCredentials credentials;
    String expiration;
    long expiredTime;
    String requestId;
    long startTime;

    public TempCredentials getCredentials() {
        return credentials;
    }

    public String getExpiration() {
        return expiration;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCredentials(TempCredentials credentials) {
        this.credentials = credentials;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public class TempCredentials implements Serializable {
        String sessionToken;
        String tmpSecretId;
        String tmpSecretKey;

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }
    }
}
