package com.quavador.error;

/**
 * Why the licence check failed (ErrorMapper turns a Type into the SDK's public error code).
 */
public class AuthError {

    public enum Type {
        ERR_DEFAULT,
        ERR_NET_CONNECT,
        ERR_NET_TIMEOUT,
        ERR_PROFILE_GET,
        ERR_API_KEY_INVALID,
        ERR_PRODUCT_ID_INVALID,
        ERR_PRODUCT_KEY_INVALID,
        ERR_PROFILE_NO_EXIST,
        ERR_PROFILE_READ,
        ERR_PROFILE_DISABLED,
        ERR_PROFILE_EXPIRED,
        ERR_PROFILE_NO_MATCH_DEVICE,
        ERR_PROFILE_SAVE,
        ERR_PROFILE_NO_MACTH_PRODUCT_ID,
        ERR_SHA256_INVALID,
        ERR_CERTIFICATION_INVALID,
        ERR_EXCEED_MAX_TRIAL_NUM,
        ERR_PROFILE_SCOPE
    }

    /**
     * The licence server's refusal codes (its "errcode") and what they mean here; any other code
     * means no profile could be had.
     */
    public static Type fromServerCode(int code) {
        // Any code not listed, including a success code, maps to ERR_PROFILE_GET. Call this only
        // once the server has refused.
        switch (code) {
            case 70603:
                return Type.ERR_API_KEY_INVALID;
            case 70604:
                return Type.ERR_PRODUCT_ID_INVALID;
            case 70606:
                return Type.ERR_PROFILE_DISABLED;
            case 70607:
                return Type.ERR_PROFILE_EXPIRED;
            case 70623:
                return Type.ERR_SHA256_INVALID;
            case 70625:
                return Type.ERR_PRODUCT_KEY_INVALID;
            case 70626:
                return Type.ERR_EXCEED_MAX_TRIAL_NUM;
            default:
                return Type.ERR_PROFILE_GET;
        }
    }
}
