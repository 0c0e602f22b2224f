package com.linecorp.linesdk.auth;

/**
 * Stand-in for the Line SDK's login result: the response code, and on success the user's profile
 * and access token, else the error's message.
 */
public class LineLoginResult {
    public enum ResponseCode { SUCCESS, CANCEL, INTERNAL_ERROR }

    private final ResponseCode responseCode;
    private final String userId;
    private final String accessToken;
    private final String errorMessage;

    LineLoginResult(ResponseCode responseCode, String userId, String accessToken, String errorMessage) {
        this.responseCode = responseCode;
        this.userId = userId;
        this.accessToken = accessToken;
        this.errorMessage = errorMessage;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * A new object is returned even after a cancel or an error, with a null token or user id
     * inside, whereas the LINE SDK gives a null credential and a null profile when the login did
     * not succeed.
     */
    public Credential getLineCredential() {
        return new Credential();
    }

    public Profile getLineProfile() {
        return new Profile();
    }

    public ErrorData getErrorData() {
        return new ErrorData();
    }

    public class Credential {
        public Token getAccessToken() {
            return new Token();
        }
    }

    public class Token {
        public String getTokenString() {
            return accessToken;
        }
    }

    public class Profile {
        public String getUserId() {
            return userId;
        }
    }

    public class ErrorData {
        public String getMessage() {
            return errorMessage;
        }
    }
}
