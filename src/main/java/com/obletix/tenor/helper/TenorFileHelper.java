/*
 * Downloads a URL into a named file in a given directory, reporting success as a boolean instead
 * of throwing. It also deletes files older than one day from a directory.
 */
package com.obletix.tenor.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TenorFileHelper {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public final static long time24h = 86400000;

    /*
    * return true if file downloaded successfully
    * */
    public static boolean saveRemoteFile(String urlLink, String tenorDir, String filename, String userAgent) {
        // Stays false unless the whole body has been copied; any exception, including a non-200
        // status, is caught and printed, so callers see only false.
        boolean success = false;
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;

        try {
            File dir = new File(tenorDir);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            File outputFile = new File(dir, filename);
            // An existing file with the same name is deleted first, so a failed download after
            // this point leaves the old file gone.
            if(outputFile.exists()) {
                outputFile.delete();
                outputFile = new File(dir, filename);
            }

            URL url = new URL(urlLink);
            connection = (HttpURLConnection)url.openConnection();
            // Allows 10 s to connect and 30 s of waiting on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if(userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP resonse code " + connection.getResponseCode());
            }

            input = connection.getInputStream();
            output = new FileOutputStream(outputFile);
            byte data[] = new byte[1024];
            int count;
            // Copies up to 1024 bytes per read until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors on close are only printed and do not change success; the connection is
            // disconnected either way.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return success;

    }

    public static void deleteOldFilesInDir(File directory) {
        // Every file's age is measured against this one timestamp, e.g. a file modified 25 h
        // earlier has age 90,000,000 ms, which exceeds time24h, so it is deleted.
        long startTime = System.currentTimeMillis();
        // A path that is not a directory is left alone.
        if(directory.isDirectory()){
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File currentfile = new File(directory, children[i]);
                    long fileage = startTime - currentfile.lastModified();
                    if(fileage > time24h) {
                        currentfile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
