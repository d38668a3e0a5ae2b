/*
 * Translates authentication library error types into numbered error codes with English
 * descriptions. mapError chooses an ErrorCode for each listed AuthError.Type, and the enum derives
 * the code string from its own constant name, so the published code always matches the constant
 * name.
 */
package com.quavador.libauth.proxy;

import com.quavador.error.AuthError;

public class ErrorMapper {

    public static ErrorCode mapError(AuthError.Type error) {
        // Any type without a case below keeps this default, ERR_070622.
        ErrorCode code = ErrorCode.ERR_070622;
        switch (error) {
            case ERR_NET_CONNECT:
                code = ErrorCode.ERR_070601;
                break;
            case ERR_PROFILE_GET:
                code = ErrorCode.ERR_070602;
                break;

            case ERR_API_KEY_INVALID:
                code = ErrorCode.ERR_070603;
                break;

            case ERR_PRODUCT_ID_INVALID:
                code = ErrorCode.ERR_070604;
                break;

            // A missing profile file and a failed read both report the same code, 070605.
            case ERR_PROFILE_NO_EXIST:
            case ERR_PROFILE_READ:
                code = ErrorCode.ERR_070605;
                break;

            case ERR_PROFILE_DISABLED:
                code = ErrorCode.ERR_070606;
                break;

            case ERR_PROFILE_EXPIRED:
                code = ErrorCode.ERR_070607;
                break;

            case ERR_PROFILE_NO_MATCH_DEVICE:
                code = ErrorCode.ERR_070608;
                break;

            case ERR_PROFILE_SAVE:
                code = ErrorCode.ERR_070609;
                break;
            case ERR_PROFILE_NO_MACTH_PRODUCT_ID:
                code = ErrorCode.ERR_070610;
                break;

            case ERR_SHA256_INVALID:
                code = ErrorCode.ERR_070623;
                break;
            case ERR_CERTIFICATION_INVALID:
                code = ErrorCode.ERR_070624;
                break;
            // A network timeout reports 070618, the connect-ip timeout entry.
            case ERR_NET_TIMEOUT:
                code = ErrorCode.ERR_070618;
                break;
            case ERR_PRODUCT_KEY_INVALID:
                code = ErrorCode.ERR_070625;
                break;
            case ERR_EXCEED_MAX_TRIAL_NUM:
                code = ErrorCode.ERR_070626;
                break;
            case ERR_PROFILE_SCOPE:
                code = ErrorCode.ERR_070627;
                break;
        }

        return code;
    }

    /**
     * Each constant name carries its code after the ERR_ prefix, and each constant stores the
     * readable description that is sent with that code.
     */
    public enum ErrorCode {
        ERR_070601("Network abnormal, can not connect to auth server"),
        ERR_070602("Can not get valid profile"),
        ERR_070603("Invalid api key"),
        ERR_070604("Invalid product id"),
        ERR_070605("read profile file failed"),
        ERR_070606("profile file is disabled"),
        ERR_070607("profile file is expired"),
        ERR_070608("profile file is illegal for this device"),
        ERR_070609("can not save profile"),
        ERR_070610("profile file is illegal for this productId"),

        ERR_070612("dns resolve failed: no answers"),
        ERR_070613("dns resolve failed: exceed retry count"),
        ERR_070614("dns resolve failed: network is unreachabl"),
        ERR_070615("dns resolve timeout"),
        ERR_070616("connect ip failed: reasons for uncertainty"),
        ERR_070617("connect ip failed: network is unreachable"),
        ERR_070618("connect ip timeout"),
        ERR_070619("websocket handshake failed: reasons for uncertainty"),
        ERR_070620("recv timeout"),
        ERR_070621("send timeout"),
        ERR_070622("orderly shutdown"),
        ERR_070623("invalid api key or the runtime SHA256 does not match the SHA256 when configuring apikey information"),
        ERR_070624("invalid certification"),
        ERR_070625("invalid productKey or productSecret"),
        ERR_070626("exceed the max number of trials"),
        ERR_070627("invalid scope in trail profile");

        private final String description;

        ErrorCode(String description) {
            this.description = description;
        }

        /**
         * Strips the prefix from the constant name, so ERR_070601 yields "070601"; renaming a
         * constant therefore changes the code that is published.
         */
        public String getCode() {
            return name().replace("ERR_", "");
        }

        /**
         * AuthCallback passes this text as errMsg, and onAuthFail sends it in the error field of
         * the failure message.
         */
        public String getDescription() {
            return description;
        }
    }

}
