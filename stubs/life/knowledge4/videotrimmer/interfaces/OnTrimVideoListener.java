/*
 * Stand-in for the video trimmer library's OnTrimVideoListener (life.knowledge4.videotrimmer, not
 * served by the registry). Written from the project's callers.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    /**
     * The trimmed video, as a file uri.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
