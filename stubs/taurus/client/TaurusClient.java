// Stand-in for the Taurus client's TaurusClient (not in this project): speaks TCP, one JSON object a line.
// Request {"cmd","seq","param"}; answer {"seq","result","param"}; server event {"cmd","param"}, handed to the
// "onevent" listeners. Events that come before any listener of their kind is added wait for the first one.
package taurus.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.events.Event;
import com.taurus.core.events.IEventListener;
import com.taurus.core.util.ICallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaurusClient {
    public enum ConnectionProtocol {
        Tcp
    }

    private final String host;
    private final int port;
    private PrintWriter out;
    private int seq = 0;
    private final Map<Integer, ICallback<MessageResponse>> callbacks = new HashMap<>();
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final Map<String, List<Event>> waiting = new HashMap<>();

    public TaurusClient(String address, String gameId, ConnectionProtocol protocol) {
        host = address.substring(0, address.lastIndexOf(':'));
        port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    public void connect() throws IOException {
        Socket socket = new Socket(host, port);
        out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        fire("connect", new Event("code", SocketCode.Connect));
        new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    receive(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "taurus-client-" + port).start();
    }

    private void receive(JsonObject json) {
        Message message = new Message();
        message.param = new TObject(json.has("param") ? json.getAsJsonObject("param") : new JsonObject());
        if (json.has("cmd")) {
            message.command = json.get("cmd").getAsString();
            fire("onevent", new Event("msg", message));
            return;
        }
        ICallback<MessageResponse> callback;
        synchronized (this) {
            callback = callbacks.remove(json.get("seq").getAsInt());
        }
        if (callback != null) {
            MessageResponse response = new MessageResponse();
            response.returnCode = json.get("result").getAsInt();
            response.messageData = message;
            callback.action(response);
        }
    }

    public synchronized void send(String cmd, ITObject param, ICallback<MessageResponse> callback) {
        seq++;
        callbacks.put(seq, callback);
        out.println("{\"cmd\":\"" + cmd + "\",\"seq\":" + seq + ",\"param\":" + param + "}");
    }

    public void addEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
            List<Event> events = waiting.remove(type);
            if (events != null) {
                events.forEach(listener::handleEvent);
            }
        }
    }

    private void fire(String type, Event event) {
        synchronized (listeners) {
            if (!listeners.containsKey(type)) {
                waiting.computeIfAbsent(type, k -> new ArrayList<>()).add(event);
                return;
            }
            listeners.get(type).forEach(l -> l.handleEvent(event));
        }
    }
}
