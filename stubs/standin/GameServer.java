// Plain stand-in for a game's server (not rebuilt here): a scripted server that knows no game rules.
// It answers every request with result 0 and prints it as "<cmd> <param json>". To each client it plays its script,
// one line each: "<cmd> <json>" sends that event, "wait <cmd>" waits until the client has sent that command,
// "sleep <ms>" waits; blank lines and lines starting with # are skipped.
// Usage: standin.GameServer <port> <script>
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
    private final ServerSocket server;
    private final List<String> script;
    // every request received, as "<cmd> <param json>"
    public final List<String> received = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();

    public GameServer(int port, List<String> script) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.script = script;
    }

    public static void main(String[] args) throws IOException {
        new GameServer(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1]))).start();
    }

    public void start() {
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    clients.add(socket);
                    serve(socket);
                }
            } catch (IOException e) {
                // closed
            }
        }, "game-server-" + server.getLocalPort());
        accept.start();
    }

    public void close() throws IOException {
        server.close();
        for (Socket socket : clients) {
            socket.close();
        }
    }

    private void serve(Socket socket) throws IOException {
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        int first;
        synchronized (received) {
            first = received.size();
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                    String got = request.get("cmd").getAsString() + " " + request.get("param");
                    System.out.println(got);
                    synchronized (out) {
                        out.println("{\"seq\":" + request.get("seq") + ",\"result\":0,\"param\":{}}");
                    }
                    synchronized (received) {
                        received.add(got);
                        received.notifyAll();
                    }
                }
            } catch (IOException e) {
                // client gone
            }
        });
        reader.setDaemon(true);
        reader.start();
        Thread player = new Thread(() -> play(out, first));
        player.setDaemon(true);
        player.start();
    }

    private void play(PrintWriter out, int next) {
        try {
            for (String line : script) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String cmd = line.split("\\s+", 2)[0];
                String rest = line.substring(cmd.length()).trim();
                if (cmd.equals("sleep")) {
                    Thread.sleep(Long.parseLong(rest));
                } else if (cmd.equals("wait")) {
                    synchronized (received) {
                        while (!(next < received.size() && received.get(next).startsWith(rest + " "))) {
                            if (next < received.size()) {
                                next++;
                            } else {
                                received.wait();
                            }
                        }
                        next++;
                    }
                } else {
                    synchronized (out) {
                        out.println("{\"cmd\":\"" + cmd + "\",\"param\":" + JsonParser.parseString(rest) + "}");
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
