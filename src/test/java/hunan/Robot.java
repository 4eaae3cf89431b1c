package hunan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.taurus.core.plugin.database.DataBase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;

import redis.clients.jedis.Jedis;
import standin.GameServer;

// Test base and helpers: the play of group 1, play 5 (maxPlayers 2, shangxian_robot 2), robots 101 and 102, persons 201 and 202;
// the robot started as its users start it, against the game server stand-in.
public class Robot {
    /**
     * The hash of play 5, kept in database 11.
     */
    static final String PLAY = "g{1}:play:5";
    GameServer server;

    /**
     * Closes each test's server so the next test can bind the same port.
     */
    @After
    public void close() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    // a connection of the test's own: the robot's listener goes on using pooled ones that it has given back
    static Jedis jedis(int db) {
        // A fresh, unpooled connection, closed by the caller's try-with-resources.
        Jedis jedis = new Jedis("127.0.0.1", 6379);
        jedis.select(db);
        return jedis;
    }

    static void reset(String game, int leftover) throws Exception {
        try (Jedis jedis = jedis(0)) {
            // flushAll clears every database, 11 included, so the play hash is written only after
            // it.
            jedis.flushAll();
        }
        try (Jedis jedis = jedis(11)) {
            jedis.hset(PLAY, Map.of("game", game, "maxPlayers", "2", "leftover_robot", String.valueOf(leftover), "shangxian_robot", "2"));
        }
        DataBase.use().executeUpdate("DELETE FROM account");
        // The third column is start, 0 for all four accounts; robots are 101 and 102, persons are
        // 201 and 202.
        DataBase.use().executeUpdate("INSERT INTO account VALUES (101, 9998, 0), (102, 9998, 0), (201, 0, 0), (202, 0, 0)");
    }

    static GameServer server(int port, String script) throws Exception {
        try (InputStream in = Robot.class.getResourceAsStream("/scripts/" + script)) {
            // Split on \n only, so a script saved with \r\n keeps a \r on each line.
            GameServer server = new GameServer(port, Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
            server.start();
            return server;
        }
    }

    static void startRobot() throws Exception {
        // Group 1, play 5, robot 101, as its users start it.
        DoTest.main(new String[]{"1", "5", "101"});
    }

    // the requests received, "<cmd> <param json>", once the n-th request of cmd has come
    static List<String> waitFor(GameServer server, String cmd, int n) {
        // Counts every request of cmd received so far, not just new ones.
        until(() -> commands(received(server)).stream().filter(cmd::equals).count() >= n);
        return received(server);
    }

    static List<String> received(GameServer server) {
        // The server thread appends to this list; the copy is taken under its lock.
        synchronized (server.received) {
            return new ArrayList<>(server.received);
        }
    }

    static List<String> commands(List<String> received) {
        List<String> commands = new ArrayList<>();
        received.forEach(r -> commands.add(r.split(" ")[0]));
        return commands;
    }

    static JsonObject param(String request) {
        // The param JSON is everything after the first space.
        return JsonParser.parseString(request.substring(request.indexOf(' ') + 1)).getAsJsonObject();
    }

    // the params of every request of cmd
    static List<JsonObject> params(List<String> received, String cmd) {
        List<JsonObject> params = new ArrayList<>();
        received.stream().filter(r -> r.startsWith(cmd + " ")).forEach(r -> params.add(param(r)));
        return params;
    }

    // the value of key in every request of cmd
    static List<String> values(List<String> received, String cmd, String key) {
        List<String> values = new ArrayList<>();
        // A missing key prints as "null"; string values keep their JSON quotes.
        params(received, cmd).forEach(p -> values.add(String.valueOf(p.get(key))));
        return values;
    }

    // every 611 plays a card of the hand that it sends along (card_list)
    static void assertPlaysHeld(List<String> received) {
        for (JsonObject play : params(received, "611")) {
            assertTrue(play.toString(), play.getAsJsonArray("card_list").contains(play.get("card")));
        }
    }

    static void until(BooleanSupplier condition) {
        // At most 600 × 50 ms, about 30 s.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            JiQiRens.sleepTime(50);
        }
        // Checked once more, so a condition met during the last sleep still passes.
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    static String leftover() {
        try (Jedis jedis = jedis(11)) {
            return jedis.hget(PLAY, "leftover_robot");
        }
    }

    static List<Map<String, String>> rooms() {
        List<Map<String, String>> rooms = new ArrayList<>();
        try (Jedis jedis = jedis(0)) {
            jedis.keys("room:*").forEach(key -> rooms.add(jedis.hgetAll(key)));
        }
        return rooms;
    }

    static int accountStart(int id) {
        try {
            // The first row of the query; an unknown id throws.
            return DataBase.use().executeQueryByTArray("SELECT start FROM account WHERE id = " + id).getTObject(0).getInt("start");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
