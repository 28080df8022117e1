/*
 * Holds one signed-in account as a Serializable bean: client id, user id, session key, the user-id
 * creation timestamp and optional Facebook data in the nested SocialData. Account tasks fill it
 * from server replies and may attach SocialData. toJson renders it as an org.json object and
 * toString renders it as text.
 */
package com.dravorio.sdk.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    /**
     * An explicit id keeps Java serialization compatible across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2125667877090557194L;

    /**
     * clientId and userId start as empty strings while sessionKey and socialData start null, so
     * only the latter two need null checks.
     */
    private String clientId     = "";

    // PuzzlePlus sdk userID
    private String userId   = "";

    // Session key.
    private String sessionKey;

    // Creation timestamp of the user id.
    private long userIdCreateTs = 0;

    // Facebook social data.
    private SocialData socialData;

    public String getClientId() {
        return clientId;
    }

    public void setUserIdCreateTs(long userIdCreateTs) {
        this.userIdCreateTs = userIdCreateTs;
    }

    public void setSocialData(SocialData pzUserSocialData) {
        this.socialData = pzUserSocialData;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public SocialData getSocialData() {
        return socialData;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public long getUserIdCreateTs() {
        return userIdCreateTs;
    }

    /**
     * Writes clientId, sessionKey, userIdCreateTs and the social data; userId is not among the
     * keys. org.json's put removes a key whose value is null, so an unset sessionKey leaves no
     * sessionKey entry.
     */
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            try {
                ret.put("clientId", this.clientId);
                ret.put("sessionKey", this.sessionKey);
                ret.put("userIdCreateTs", userIdCreateTs);
                // With no social data the string "{}" is stored rather than a nested object, so
                // readers get a string value in that case.
                ret.put("facebookSocialData", socialData != null ? socialData.toJson() : "{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        return "PZUserInfo{" +
                "clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", userIdCreateTs=" + userIdCreateTs +
                ", facebookSocialData=" + socialData +
                '}';
    }

    /**
     * Facebook social data.
     */
    public static class SocialData implements Serializable {

        private static final long serialVersionUID = 1623661893354750716L;

        /**
         * Every field starts null and stays so until set; null fields are left out of toJson
         * output.
         */
        private String id;
        private String name;
        private String avatar;   // avatar icon.
        private String email;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A JSONException midway is swallowed silently, returning the keys written so far; the
         * result is non-null because the no-argument JSONObject constructor does not throw.
         */
        public JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                try {
                    json.put("id", id);
                    json.put("name", name);
                    json.put("avatar", avatar);
                    json.put("email", email);
                } catch (JSONException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        public String toString() {
            return "PZUserSocialData{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", email='" + email + '\'' +
                    '}';
        }
    }
}
