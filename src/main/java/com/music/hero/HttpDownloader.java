package com.music.hero;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpDownloader {

    /**
     * Synchronized, so only one download runs at a time across all callers. Returns null for a
     * malformed URL, an I/O error or an unknown length.
     */
    public static synchronized byte[] downloadBytes(String urlString) {
        byte[] data = null;

        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return data;
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);

            connection.connect();
            InputStream inputStream = connection.getInputStream();
            int contentLength = connection.getContentLength();
            // Responses without a known length are not read
            if (contentLength < 0) {
                return null;
            }

            data = new byte[contentLength];
            byte[] buffer = new byte[512];
            int offset = 0;

            // Reads at most 512 bytes per call and never past the declared length: 1300 bytes
            // arrive as 512, 512, 276.
            while (offset < data.length) {
                int read = inputStream.read(buffer, 0, Math.min(buffer.length, data.length - offset));
                // If the stream ends early, the loop stops and the rest of the array stays zero,
                // but it is still returned at full length.
                if (read <= 0) {
                    break;
                }

                System.arraycopy(buffer, 0, data, offset, read);
                offset += read;
            }
        } catch (IOException e) {
            return null;
        }

        return data;
    }
}
