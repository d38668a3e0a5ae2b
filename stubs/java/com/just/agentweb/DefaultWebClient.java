// Stand-in for com.just.agentweb DefaultWebClient (the library is not served): the ways to open
// links that lead to other apps.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
