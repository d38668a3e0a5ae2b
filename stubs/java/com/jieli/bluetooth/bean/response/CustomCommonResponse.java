/* Stand-in for the speaker SDK (JL): a parsed custom-command answer. */
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.CommonResponse;

public class CustomCommonResponse extends CommonResponse {
}
