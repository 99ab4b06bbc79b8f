// Stand-in for the U8SDK channel SDK: the signed-in account's token.
package com.u8.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

public class UToken {

    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String sdkUsername;
    private final String token;
    private final String extension;
    private final String timestamp;

    public UToken(int userID, String sdkUserID, String username, String sdkUsername, String token,
                  String extension, String timestamp) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.timestamp = timestamp;
    }

    public int getUserID() { return userID; }

    public String getSdkUserID() { return sdkUserID; }

    public String getUsername() { return username; }

    public String getSdkUsername() { return sdkUsername; }

    public String getToken() { return token; }

    public String getExtension() { return extension; }

    public String getTimestamp() { return timestamp; }

    /** The fields as JSON, since the game splices the token into a script call. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userID", userID).put("sdkUserID", sdkUserID).put("username", username)
                    .put("sdkUsername", sdkUsername).put("token", token).put("extension", extension)
                    .put("timestamp", timestamp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
