package com.elviro.annetconsultation.account;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads what the stand-in server holds, through its own routes (as another client would). */
public final class Server {

    private Server() {
    }

    public static JSONObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("annet.server") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(bytes);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes the server gives for path (a stored file). */
    public static byte[] get(String path) {
        try (InputStream in = new URL("http://" + System.getProperty("annet.server") + path).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The doctor's public record (searchUser). */
    public static JSONObject doctor(String userId) {
        return post("/v3/users/searchUser", "{\"userId\":\"" + userId + "\"}").optJSONObject("data");
    }

    /** The SMS the stand-in would send: a fresh code for phone. */
    public static String phoneCode(String phone) {
        return post("/v3/users/getPhoneCode", "{\"phone\":\"" + phone + "\"}").optJSONObject("data").optString("securityCode");
    }
}
