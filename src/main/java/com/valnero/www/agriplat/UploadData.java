/*
 * Builds the multipart body by hand: a header part naming the file, then the raw file bytes, then
 * a closing boundary. The body is streamed with a fixed length, so it is not buffered in memory.
 * The listener gets initUpload before the connection opens, onUploadProcess after each chunk, and
 * onUploadDone with the status code and body text. uploadFile blocks the calling thread for the
 * whole request, so Android forbids running it on the main thread.
 */
package com.valnero.www.agriplat;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one file to the server as a multipart/form-data POST over HTTPS, trusting the server
 * certificate in the dggrid.cer asset, and reports the progress to the listener.
 */
public class UploadData {
    private Context context;
    /**
     * Must be set before uploadFile, because every callback is made on it without a null check.
     */
    private OnUploadProcessListener onUploadProcessListener;

    public UploadData(Context context) {
        this.context = context;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(String url, File file) throws IOException {
        // A random UUID is used as the boundary so that, in practice, it never appears inside the
        // file bytes.
        String boundary = UUID.randomUUID().toString();
        byte[] head = ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        int fileSize = (int) file.length();
        onUploadProcessListener.initUpload(fileSize);

        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(WebServiceOP.getSSLContext(context).getSocketFactory());
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The declared length must equal the bytes written: head.length + file length +
        // tail.length. Any mismatch makes the write or close throw an IOException.
        connection.setFixedLengthStreamingMode(head.length + fileSize + tail.length);
        try {
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(head);
            InputStream fileStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int uploadSize = 0;
                int len;
                // uploadSize is a running total that rises with each chunk, up to the file size,
                // for example 8192, then 16384.
                while ((len = fileStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    uploadSize += len;
                    onUploadProcessListener.onUploadProcess(uploadSize);
                }
            } finally {
                fileStream.close();
            }
            outputStream.write(tail);
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // For codes of 400 and up the body is on the error stream, and getInputStream would
            // throw. The error stream can be null, hence the check below.
            InputStream responseStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            if (responseStream != null) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = responseStream.read(buffer)) != -1)
                    message.write(buffer, 0, len);
                responseStream.close();
            }
            // The body is always decoded as UTF-8.
            onUploadProcessListener.onUploadDone(responseCode, message.toString("UTF-8"));
        } finally {
            // Runs even when writing or reading throws, so the connection is released. The
            // exception still reaches the caller, and onUploadDone is not called.
            connection.disconnect();
        }
    }

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }
}
