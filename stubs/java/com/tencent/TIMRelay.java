// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: the link to
// stand-in instances in other processes, through the platform stand-in server (stubs/server, /im/send and
// /im/poll) that the setting "annet.server" (host:port, the one ui.ServerUrls reads) names. Each message sent
// is posted with its elements as JSON, the files of image, sound, video and file elements with it as base64;
// the signed-in user's messages are fetched at sign-in, then long-polled on a daemon thread until sign-out,
// written to local cache files where they carry one, and handed to TIMLocalStore.receive. When a call cannot
// reach the server, the connection listener hears onDisconnected, and onConnected once a call reaches it again,
// as the SDK tells of a lost and regained network. Each process signs in at the server under its own mark
// (/im/login); when the same user signs in on another one, this one's poll answers forceOffline and the
// store signs out and tells the user status listener, as the SDK does.
package com.tencent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

class TIMRelay implements TIMTransport {

    private static final Gson GSON = new Gson();
    private static final File CACHE = new File(System.getProperty("java.io.tmpdir"), "im-relay");

    /** This process's mark at the server, which tells a sign-in here from one elsewhere. */
    private static final String INSTANCE = java.util.UUID.randomUUID().toString();

    private volatile Thread poller;
    private static volatile boolean linked = true;

    /** The stand-in server's host:port, or null when the setting is off. */
    static String server() {
        String s = System.getProperty("annet.server");
        return s == null || s.isEmpty() ? null : s;
    }

    @Override
    public void deliver(String toUser, String groupId, TIMMessage msg) {
        try {
            JsonObject o = new JsonObject();
            o.addProperty("to", toUser);
            o.addProperty("groupId", groupId);
            o.add("msg", toJson(msg));
            call("/im/send", o.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Polls for user's messages on a daemon thread until stop(). */
    void start(String user) {
        Thread t = new Thread(() -> {
            while (poller == Thread.currentThread()) {
                try {
                    fetch(user, 10);
                } catch (Exception e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "im-relay-" + user);
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    void stop() {
        poller = null;
    }

    /** Signs user in at the server from this process, then fetches what waits for user. */
    void signIn(String user) throws IOException {
        call("/im/login?user=" + URLEncoder.encode(user, "UTF-8") + "&instance=" + INSTANCE, "{}");
        fetch(user, 0);
    }

    /** What waits on the server for user (waiting up to wait seconds while nothing does) goes to the store. */
    void fetch(String user, int wait) throws IOException {
        String got = call("/im/poll?user=" + URLEncoder.encode(user, "UTF-8") + "&instance=" + INSTANCE + "&wait=" + wait, null);
        for (JsonElement e : JsonParser.parseString(got).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("forceOffline")) {
                TIMLocalStore.getInstance().forceOffline(user);
                return;
            }
            if (wait > 0 && !user.equals(TIMLocalStore.getInstance().getLoginUser())) {
                call("/im/send?first=1", o.toString()); // signed out meanwhile: back to the server for the next sign-in, in order
                continue;
            }
            JsonElement group = o.get("groupId");
            TIMLocalStore.getInstance().receive(user, group == null || group.isJsonNull() ? null : group.getAsString(),
                    fromJson(o.getAsJsonObject("msg")));
        }
    }

    /** Fills p with the user's name and face address as the platform keeps them (GET /im/profile), when it knows the user. */
    static void profile(TIMUserProfile p) {
        try {
            JsonElement data = JsonParser.parseString(call("/im/profile?user=" + URLEncoder.encode(p.identifier, "UTF-8"), null))
                    .getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) {
                p.nickName = data.getAsJsonObject().get("nickName").getAsString();
                p.faceUrl = data.getAsJsonObject().get("faceUrl").getAsString();
            }
        } catch (Exception e) {
            // the server is not reached: the profile keeps the user id as its name
        }
    }

    /** The IM group the platform made for a consultation or referral (GET /im/group: owner, name, members), or null when it knows none. */
    static JsonObject group(String groupId) {
        try {
            JsonElement data = JsonParser.parseString(call("/im/group?id=" + URLEncoder.encode(groupId, "UTF-8"), null))
                    .getAsJsonObject().get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (Exception e) {
            return null; // the server is not reached
        }
    }

    private static String call(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server() + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        }
        try {
            c.connect();
        } catch (IOException e) {
            linked(false);
            throw e;
        }
        linked(true);
        if (body != null) {
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Tells the app's connection listener when the link to the server drops or comes back. */
    private static void linked(boolean up) {
        if (linked == up) return;
        linked = up;
        TIMConnListener conn = TIMLocalStore.getInstance().connListener;
        if (conn != null) TIMLocalStore.post(up ? conn::onConnected : () -> conn.onDisconnected(TIMLocalStore.ERR_NETWORK, "network lost"));
    }

    // ---- messages as JSON ----

    static JsonObject toJson(TIMMessage msg) throws IOException {
        JsonObject o = GSON.toJsonTree(msg).getAsJsonObject();
        JsonArray elems = new JsonArray();
        for (TIMElem e : msg.elems) {
            JsonObject j = GSON.toJsonTree(e).getAsJsonObject();
            j.addProperty("class", e.getClass().getName());
            if (e instanceof TIMImageElem) {
                attach(j, "bytes", ((TIMImageElem) e).getPath(), null);
            } else if (e instanceof TIMSoundElem) {
                j.remove("data");
                attach(j, "bytes", ((TIMSoundElem) e).getPath(), ((TIMSoundElem) e).data);
            } else if (e instanceof TIMFileElem) {
                j.remove("data");
                attach(j, "bytes", ((TIMFileElem) e).path, ((TIMFileElem) e).data);
            } else if (e instanceof TIMVideoElem) {
                attach(j, "bytes", ((TIMVideoElem) e).getVideoInfo().path, null);
                attach(j, "snapshotBytes", ((TIMVideoElem) e).getSnapshotInfo().path, null);
            }
            elems.add(j);
        }
        o.add("elems", elems);
        return o;
    }

    static TIMMessage fromJson(JsonObject o) throws IOException {
        JsonArray elems = o.remove("elems").getAsJsonArray();
        TIMMessage msg = GSON.fromJson(o, TIMMessage.class);
        for (JsonElement x : elems) {
            JsonObject j = x.getAsJsonObject();
            TIMElem e;
            try {
                e = GSON.fromJson(j, Class.forName(j.get("class").getAsString()).asSubclass(TIMElem.class));
            } catch (ClassNotFoundException ex) {
                throw new IOException(ex);
            }
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).setPath(detach(j, "bytes", msg.msgId));
            } else if (e instanceof TIMSoundElem) {
                ((TIMSoundElem) e).setPath(detach(j, "bytes", msg.msgId));
            } else if (e instanceof TIMFileElem) {
                ((TIMFileElem) e).setPath(detach(j, "bytes", msg.msgId));
            } else if (e instanceof TIMVideoElem) {
                ((TIMVideoElem) e).setVideoPath(detach(j, "bytes", msg.msgId));
                ((TIMVideoElem) e).setSnapshotPath(detach(j, "snapshotBytes", msg.msgId));
            }
            msg.addElement(e);
        }
        return msg;
    }

    /** The file at path (or the bytes given) as base64 under key, with its name under key + "Name". */
    private static void attach(JsonObject j, String key, String path, byte[] data) throws IOException {
        if (data == null && (path == null || path.isEmpty())) return;
        j.addProperty(key, Base64.getEncoder().encodeToString(data != null ? data : Files.readAllBytes(new File(path).toPath())));
        j.addProperty(key + "Name", path == null || path.isEmpty() ? key : new File(path).getName());
    }

    /** Writes the file carried under key to the local cache; its path, or null when none came. */
    private static String detach(JsonObject j, String key, String msgId) throws IOException {
        if (!j.has(key)) return null;
        File f = new File(new File(CACHE, msgId), j.get(key + "Name").getAsString());
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getDecoder().decode(j.get(key).getAsString()));
        return f.getPath();
    }
}
