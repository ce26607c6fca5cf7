package com.music.hero;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpDownloader {

    /**
     * Synchronized, so only one download runs at a time across all callers. Returns null for a
     * malformed URL, an I/O error, an unknown length or a stream that ends before that length.
     */
    public static synchronized byte[] downloadBytes(String urlString) {
        byte[] data = null;

        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return data;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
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
                // A stream that ends early is a failed download.
                if (read <= 0) {
                    return null;
                }

                System.arraycopy(buffer, 0, data, offset, read);
                offset += read;
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Closes the stream and the socket, whichever way the download ends.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return data;
    }
}
