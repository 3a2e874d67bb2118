/*
 * Stand-in for the web servers the app calls and that can't be had here (see README, "Stand-in web
 * server"). It is an HTTP proxy on this machine's loopback: the app keeps its own URLs, and the JVM's
 * proxy settings send them here. Plain http requests come with their absolute URI; https comes as a
 * CONNECT tunnel whose TLS this server ends itself, with a certificate made at start for the hosts it
 * serves and trusted by this JVM. Routes answers the requests.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    private static final Map<String, String> previousProperties = new HashMap<>();
    private static final String PASSWORD = "stubserver";

    private static ServerSocket serverSocket;
    private static SSLSocketFactory tunnelSocketFactory;
    private static SSLContext previousDefaultContext;
    private static Path trustStore;

    private StubServer() {
    }

    /** Starts the server on a free loopback port (once per JVM) and points this JVM at it; returns the port. */
    public static synchronized int start() throws Exception {
        return start(0);
    }

    private static synchronized int start(int port) throws Exception {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        initializeJdkTls();
        Path dir = Files.createTempDirectory("stubserver");
        KeyStore keys = makeCertificate(dir);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        tunnelSocketFactory = serverContext.getSocketFactory();

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stubserver", keys.getCertificate("stubserver"));
        trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(StubServer::acceptConnections, "stubserver");
        acceptor.setDaemon(true);
        acceptor.start();

        // The JVM's proxy settings (read by HttpURLConnection and OkHttp through ProxySelector) and its
        // trust store (read by OkHttp's own trust manager, the default SSLContext for the rest).
        String address = serverSocket.getInetAddress().getHostAddress();
        String[] values = {address, String.valueOf(serverSocket.getLocalPort()), address,
                String.valueOf(serverSocket.getLocalPort()), trustStore.toString(), PASSWORD, "PKCS12"};
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            previousProperties.put(PROXY_PROPERTIES[i], System.getProperty(PROXY_PROPERTIES[i]));
            System.setProperty(PROXY_PROPERTIES[i], values[i]);
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trust);
        SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
        clientContext.init(null, trustManagers.getTrustManagers(), null);
        previousDefaultContext = SSLContext.getDefault();
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        return serverSocket.getLocalPort();
    }

    /** Stops the server and gives the JVM back the settings it had before start(). */
    public static synchronized void stop() throws IOException {
        if (serverSocket == null) {
            return;
        }
        serverSocket.close();
        serverSocket = null;
        for (String name : PROXY_PROPERTIES) {
            String value = previousProperties.get(name);
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        }
        SSLContext.setDefault(previousDefaultContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousDefaultContext.getSocketFactory());
    }

    /** Runs the server alone (on port -Dstubserver.port, else a free one) until the process is ended. */
    public static void main(String[] args) throws Exception {
        int port = start(Integer.getInteger("stubserver.port", 0));
        StringBuilder options = new StringBuilder("stubserver on port " + port + "; JVM options of a run that uses it:");
        for (String name : PROXY_PROPERTIES) {
            options.append(" -D").append(name).append('=').append(System.getProperty(name));
        }
        System.out.println(options);
        Thread.currentThread().join();
    }

    /**
     * Under Robolectric, Conscrypt comes first among the security providers, and the JDK's TLS fails
     * to set up its tables of curves with Conscrypt's EC parameters. They are set up here once with the
     * JDK's own, and the JDK's TLS then works whatever the order.
     */
    private static void initializeJdkTls() throws Exception {
        Provider first = Security.getProviders()[0];
        boolean conscrypt = first.getName().equals("Conscrypt");
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    /** A self-signed certificate for every host Routes serves, made with the JDK's keytool. */
    private static KeyStore makeCertificate(Path dir) throws Exception {
        StringBuilder names = new StringBuilder();
        for (String host : Routes.hosts()) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        Path file = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stubserver", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=stubserver", "-validity", "365", "-ext", names.toString(), "-keystore", file.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    private static void acceptConnections() {
        ServerSocket listening = serverSocket;
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                // Each answer is written as it comes: no waiting on the client's delayed ACK.
                socket.setTcpNoDelay(true);
                Thread worker = new Thread(() -> serve(socket), "stubserver-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket plain = socket) {
            BufferedInputStream in = new BufferedInputStream(plain.getInputStream());
            OutputStream out = plain.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            if (requestLine.startsWith("CONNECT ")) {
                String authority = requestLine.split(" ")[1];
                String host = authority.substring(0, authority.lastIndexOf(':')).toLowerCase(Locale.ROOT);
                readHeaders(in);
                if (!Routes.hosts().contains(host)) {
                    write(out, "HEAD", new Routes.Reply(502, "text/plain", ("No stand-in for " + host).getBytes()));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // Bytes the client sent after the CONNECT (none, as it waits for the 200) go to TLS first.
                byte[] early = in.readNBytes(in.available());
                Socket tunnel = tunnelSocketFactory.createSocket(plain, new ByteArrayInputStream(early), true);
                try (tunnel) {
                    exchange(new BufferedInputStream(tunnel.getInputStream()), tunnel.getOutputStream(), host, null);
                }
            } else {
                exchange(in, out, null, requestLine);
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    /** Answers the requests of one connection; tunnelHost is the CONNECT host, or null for absolute URIs. */
    private static void exchange(InputStream in, OutputStream out, String tunnelHost, String requestLine)
            throws IOException {
        while (true) {
            if (requestLine == null) {
                requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = readHeaders(in);
            byte[] body = readBody(in, headers);
            // The target is taken apart by hand: clients send '|' and other characters that URI refuses.
            String target = parts[1];
            String host = headers.getOrDefault("host", "");
            if (target.matches("(?i)https?://.*")) {
                target = target.substring(target.indexOf("//") + 2);
                int slash = target.indexOf('/') < 0 ? target.length() : target.indexOf('/');
                host = target.substring(0, slash);
                target = slash < target.length() ? target.substring(slash) : "/";
            }
            host = (tunnelHost != null ? tunnelHost : host).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            int question = target.indexOf('?');
            Routes.Reply reply;
            try {
                reply = Routes.answer(parts[0], host, question < 0 ? target : target.substring(0, question),
                        question < 0 ? null : target.substring(question + 1), body);
            } catch (RuntimeException e) {
                reply = new Routes.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            write(out, parts[0], reply);
            if ("close".equalsIgnoreCase(headers.get("connection")) || parts[2].equals("HTTP/1.0")) {
                return;
            }
            requestLine = null;
        }
    }

    private static void write(OutputStream out, String method, Routes.Reply reply) throws IOException {
        String head = "HTTP/1.1 " + reply.status + (reply.status < 400 ? " OK" : " Error") + "\r\nContent-Type: "
                + reply.contentType + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            readHeaders(in);
            return body.toByteArray();
        }
        return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
    }

    /** One line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
