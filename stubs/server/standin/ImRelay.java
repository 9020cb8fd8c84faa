// Stand-in of the IM service's message relay, which can't be had here: what the IM SDK stand-in
// (stubs/java/com/tencent/TIMRelay) posts for a user waits in that user's queue, in memory, until a
// stand-in instance signed in as that user polls for it. POST /im/send {to, groupId, msg} queues
// one message; GET /im/poll?user=<id>&wait=<seconds> hands over (and removes) all that wait as a
// JSON array, waiting up to that long while none does. POST /im/login?user=<id>&instance=<mark> signs
// the user in from that instance; a poll of the same user from another instance (&instance=) then
// answers [{"forceOffline":true}], as the IM service tells a session its user signed in elsewhere.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ImRelay {

    private final Map<String, List<String>> queues = new HashMap<>();
    /** user -> the instance the user last signed in from */
    private final Map<String, String> signedIn = new HashMap<>();

    Object answer(PlatformServer.Req r) {
        if (r.path.equals("/im/login")) {
            signIn(r.s("user"), r.s("instance"));
            return PlatformServer.ok(null);
        }
        if (r.path.equals("/im/send")) {
            send(r.s("to"), r.body, !r.s("first").isEmpty());
            return PlatformServer.ok(null);
        }
        String all = "[" + String.join(",", poll(r.s("user"), r.s("instance"), PlatformServer.toInt(r.s("wait"), 0))) + "]";
        return new PlatformServer.Raw("application/json;charset=utf-8", all.getBytes(StandardCharsets.UTF_8));
    }

    /** Queues a custom-element message (the data's UTF-8 bytes) from sender to user. */
    void sendFrom(String sender, String to, String data) {
        StringBuilder bytes = new StringBuilder();
        for (byte b : data.getBytes(StandardCharsets.UTF_8)) bytes.append(bytes.length() == 0 ? "" : ",").append(b);
        send(to, "{\"to\":\"" + to + "\",\"msg\":{\"sender\":\"" + sender + "\",\"timestamp\":" + System.currentTimeMillis() / 1000
                + ",\"elems\":[{\"class\":\"com.tencent.TIMCustomElem\",\"type\":\"Custom\",\"data\":[" + bytes + "]}]}}", false);
    }

    /** user -> how many messages handed back by a poll lead the user's queue */
    private final Map<String, Integer> handedBack = new HashMap<>();

    /**
     * Queues a message for user. With first (/im/send?first=1: a message a poll handed back, the user having
     * signed out meanwhile) it goes before those that came later, after those handed back before it.
     */
    private synchronized void send(String to, String message, boolean first) {
        List<String> queue = queues.computeIfAbsent(to, k -> new ArrayList<>());
        if (queue.isEmpty()) handedBack.remove(to);
        queue.add(first ? handedBack.merge(to, 1, Integer::sum) - 1 : queue.size(), message);
        notifyAll();
    }

    private synchronized void signIn(String user, String instance) {
        signedIn.put(user, instance);
        notifyAll();
    }

    private boolean elsewhere(String user, String instance) {
        return !instance.isEmpty() && signedIn.containsKey(user) && !instance.equals(signedIn.get(user));
    }

    private synchronized List<String> poll(String user, String instance, int waitSeconds) {
        long end = System.currentTimeMillis() + waitSeconds * 1000L;
        List<String> got = null;
        while (!elsewhere(user, instance) && (got = queues.remove(user)) == null && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        if (elsewhere(user, instance)) {
            return new ArrayList<>(List.of("{\"forceOffline\":true}"));
        }
        return got == null ? new ArrayList<>() : got;
    }
}
