package com.garsadex.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a hospital's SSL-VPN gateway, the sign-in service the VPN SDK (com.garsadex.ssl)
 * talks to and that can't be had here. It runs on this machine, on loopback, in plain text (no
 * TLS), on one port, and answers what the SDK's own code and the stand-ins of its native methods
 * (the shadows in stubs/shadows/com/garsadex) ask, in the form those expect:
 * <pre>
 * GET  /por/login_auth.csp        auth configuration (properties)
 * GET  /por/line.csp              the lines: candidate=host:port (as the client addressed it)
 * POST /por/login.csp?type=1      NamePasswordAuth.name / NamePasswordAuth.password: result=1 with
 *                                 a session (twfid), or result=0, error=1101 and the reason (note)
 * POST /por/logout.csp            ends the session of the TWFID cookie: logout=done
 * POST /por/timequery.csp?msg=logout&amp;oldsessid=  ends that session: logout=done
 * POST /por/changepwd.csp         old_password / new_password of the TWFID cookie's user
 * time query (binary, TQProtocol v3: a connection opening with "TQV3"): a live session is
 *                                 answered 5 (connected), 1 (ack timeout) or 2 (time updated);
 *                                 an ended one 3 (shut down).
 * </pre>
 * Users are read from stubs/vpn-users.properties (user=password); password changes stay in memory.
 */
public final class VpnGatewayStandIn implements Closeable {
    public static final File USERS = new File("stubs/vpn-users.properties");
    private static final byte[] MAGIC = {'T', 'Q', 'V', '3'};
    private static final int HEAD_LENGTH = 60;
    private static final int ACK_TIMEOUT_SECONDS = 300;
    private static final String PASSWORD_POLICY = "密码长度至少6位";

    private final ServerSocket mServer;
    private final Properties mUsers = new Properties();
    /**
     * Live sessions: twfid to user.
     */
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final ExecutorService mPool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "VpnGatewayStandIn");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * @param port 0 for any free port
     */
    public VpnGatewayStandIn(int port, File users) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(users), StandardCharsets.UTF_8)) {
            mUsers.load(in);
        }
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mPool.execute(this::accept);
    }

    public static VpnGatewayStandIn start(int port) throws IOException {
        return new VpnGatewayStandIn(port, USERS);
    }

    public String getHost() {
        return mServer.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public boolean isOnline(String user) {
        return mSessions.containsValue(user);
    }

    /**
     * Ends the user's sessions, as the gateway's administrator would; the client hears it at its
     * next time query.
     */
    public void endSessions(String user) {
        mSessions.values().removeIf(user::equals);
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        mPool.shutdownNow();
    }

    private void accept() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                mPool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] head = new byte[MAGIC.length];
            in.mark(head.length);
            in.readFully(head);
            in.reset();
            if (Arrays.equals(head, MAGIC)) {
                timeQuery(in, out);
            } else {
                http(in, out);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void timeQuery(DataInputStream in, DataOutputStream out) throws IOException {
        in.readFully(new byte[MAGIC.length]);
        byte[] session = new byte[in.readInt()];
        in.readFully(session);
        out.write(MAGIC);
        out.writeInt(mSessions.containsKey(new String(session, StandardCharsets.UTF_8)) ? 0 : 1);
        out.flush();
        in.readFully(new byte[8]);
        byte[] head = new byte[HEAD_LENGTH];
        while (true) {
            in.readFully(head);
            byte[] data = new byte[ByteBuffer.wrap(head, HEAD_LENGTH - 4, 4).getInt()];
            in.readFully(data);
            int type = ByteBuffer.wrap(head, 4, 4).getInt();
            boolean live = mSessions.containsKey(new String(data, StandardCharsets.UTF_8));
            int answer = !live ? 3 : type == 4 ? 5 : type == 1 ? 1 : 2;
            out.write(ByteBuffer.allocate(HEAD_LENGTH).put(MAGIC).putInt(answer)
                    .putInt(answer == 1 ? ACK_TIMEOUT_SECONDS : 0).array());
            out.flush();
            if (!live) {
                return;
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1.name()).trim();
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void http(DataInputStream in, DataOutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        in.readFully(body);
        String path = request[1].split("\\?")[0];
        Map<String, String> params = new HashMap<>();
        form(request[1].contains("?") ? request[1].substring(request[1].indexOf('?') + 1) : "", params);
        form(new String(body, StandardCharsets.UTF_8), params);
        Map<String, String> cookies = new HashMap<>();
        for (String cookie : headers.getOrDefault("cookie", "").split(";")) {
            form(cookie.trim(), cookies);
        }
        String twfid = cookies.getOrDefault("TWFID", "");
        switch (request[0] + " " + path) {
            case "GET /por/login_auth.csp":
                reply(out, 200, "AUTH_CIPHER=\nPASSWORD_POLICY=" + PASSWORD_POLICY + "\n");
                break;
            case "GET /por/line.csp":
                reply(out, 200, "candidate=" + headers.get("host") + "\n");
                break;
            case "POST /por/login.csp":
                reply(out, 200, login(params));
                break;
            case "POST /por/logout.csp":
                mSessions.remove(twfid);
                reply(out, 200, "logout=done");
                break;
            case "POST /por/timequery.csp":
                if ("logout".equals(params.get("msg"))) {
                    mSessions.remove(params.getOrDefault("oldsessid", ""));
                }
                reply(out, 200, "logout=done");
                break;
            case "POST /por/changepwd.csp":
                reply(out, 200, changePassword(mSessions.get(twfid), params));
                break;
            default:
                reply(out, 404, "");
                break;
        }
    }

    private String login(Map<String, String> params) {
        if (!"1".equals(params.get("type"))) {
            return "result=0\nerror=1003\nnote=该认证方式未启用\n";
        }
        String user = params.getOrDefault("NamePasswordAuth.name", "");
        String password = mUsers.getProperty(user);
        if (password == null || !password.equals(params.get("NamePasswordAuth.password"))) {
            return "result=0\nerror=1101\nnote=用户名或密码错误\n";
        }
        String twfid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        mSessions.put(twfid, user);
        return "result=1\ntwfid=" + twfid + "\ntime=" + System.currentTimeMillis() / 1000 + "\nticketEnable=0\n";
    }

    private synchronized String changePassword(String user, Map<String, String> params) {
        if (user == null) {
            return "result=0\nnote=未登录\n";
        }
        if (!mUsers.getProperty(user, "").equals(params.get("old_password"))) {
            return "result=0\nnote=原密码错误\n";
        }
        mUsers.setProperty(user, params.getOrDefault("new_password", ""));
        return "result=1\nnote=密码修改成功\n";
    }

    private static void reply(DataOutputStream out, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found")
                + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }
}
