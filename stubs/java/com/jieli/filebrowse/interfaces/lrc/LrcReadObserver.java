/* Stand-in for the speaker SDK (JL file browsing): observer of reading a song's lyrics file. */
package com.jieli.filebrowse.interfaces.lrc;

public interface LrcReadObserver {
    void onLrcReadStart();

    void onLrcReadFailed(int errorCode);

    /** path: the lyrics file read into the app's storage */
    void onLrcReadStop(String path);
}
