/*
 * Callback contract for a download outcome: success with an InputStream, or an error.
 */
package com.cyvora.mnjt.web.share.downloadimage;

import java.io.InputStream;

public interface DownloadListener {
    void onSuccessOnIO(InputStream is);

    void onError();
}
