// Stands in for the app's remote hosts (the .example meme-image and meme-pack hosts, Firebase
// Storage and Remote Config), which can't be reached from here: a small HTTP/1.0 file server on
// 127.0.0.1 that answers GET/HEAD with the files under a root folder (200, or 404). A run or test
// starts it and points the app at getBaseUrl() through the system properties "memegen.server"
// (the app's download hosts, see help/HttpHelper.getServerUrl) and "firebase.local.server"
// (the Remote Config and Storage stand-ins). A subclass may answer paths of its own (answer).
package com.obletix.localserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LocalFileServer {

    private final File root;
    private final ServerSocket serverSocket;

    public LocalFileServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "LocalFileServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A generated (JSON) answer for a request path, without its query, and the query's decoded
     * parameters; null serves the file under the root instead. A stand-in for an API answers its
     * endpoints here.
     */
    protected String answer(String path, Map<String, String> query) throws IOException {
        return null;
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not used
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            File file = null;
            String answer = null;
            if (parts.length >= 2) {
                String path = parts[1];
                Map<String, String> query = new HashMap<>();
                int q = path.indexOf('?');
                if (q >= 0) {
                    for (String pair : path.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                    path = path.substring(0, q);
                }
                answer = answer(path, query);
                File f = new File(root, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
                if (f.getPath().startsWith(root.getPath() + File.separator) && f.isFile()) file = f;
            }
            if (answer != null) {
                byte[] bytes = answer.getBytes("UTF-8");
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                if (!"HEAD".equals(parts[0])) out.write(bytes);
            } else if (file == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length()
                        + "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                if (!"HEAD".equals(parts[0])) {
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
