/*
 * Receives one result as a list of Uris and a list of path strings.
 */
package app.media.callback;

import android.net.Uri;

import java.util.List;

public interface ResultCallback {
      void onResult(List<Uri> uris, List<String> paths);
}
