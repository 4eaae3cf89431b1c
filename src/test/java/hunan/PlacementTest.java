/*
 * Starts robot 101 for play 5 after seeding Redis with an optional waiting room, then checks where
 * it was seated. Each run expects a 1002 and a 1003, one fewer leftover robot, and account 101
 * marked as started. Rooms are read back from Redis db 0, and play settings live in db 11.
 */
package hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import redis.clients.jedis.Jedis;

// Robot placement: DoTest's start with "1 5 101" places robot 101 in a room of play 5 (game 22).
public class PlacementTest extends Robot {
    private void place(String waitingPlayers) throws Exception {
        Robot.reset("22", 2);
        if (waitingPlayers != null) {
            try (Jedis jedis = Robot.jedis(0)) {
                // A room of play 5 in db 0 holding the given waiting players, with null meaning no
                // room.
                jedis.hset("room:7", Map.of("gpid", "5", "group", "1", "game", "22", "maxPlayers", "2", "players", waitingPlayers));
            }
        }
        server = Robot.server(6421, "placement.txt");
        Robot.startRobot();
        assertEquals(Arrays.asList("1002", "1003"), Robot.commands(Robot.waitFor(server, "1003", 1)));
        // Seating the robot lowers leftover_robot from 2 to 1.
        assertEquals("1", Robot.leftover());
        assertEquals(1, Robot.accountStart(101));
    }

    @Test
    public void noRoomYet() throws Exception {
        place(null);
        List<Map<String, String>> rooms = Robot.rooms();
        assertEquals(1, rooms.size());
        // With no room to join, a new room for gpid 5 holds only the robot.
        assertEquals("[101]", rooms.get(0).get("players"));
        assertEquals("5", rooms.get(0).get("gpid"));
    }

    @Test
    public void personWaitsInTwoPlayerRoom() throws Exception {
        place("[201]");
        assertEquals(1, Robot.rooms().size());
        // The robot is appended after the person already waiting.
        assertEquals("[201,101]", Robot.rooms().get(0).get("players"));
    }

    @Test
    public void everyRoomFullOpensNewRoom() throws Exception {
        place("[201,202]");
        List<Map<String, String>> rooms = Robot.rooms();
        assertEquals(2, rooms.size());
        // A full room stays unchanged, and a second room is opened for the robot.
        assertTrue(rooms.stream().anyMatch(r -> r.get("players").equals("[201,202]")));
        assertTrue(rooms.stream().anyMatch(r -> r.get("players").equals("[101]") && r.get("gpid").equals("5")));
    }

    @Test
    public void noRobotLeftJoinsNothing() throws Exception {
        Robot.reset("22", 0);
        server = Robot.server(6421, "placement.txt");
        Robot.startRobot();
        // With leftover 0, half a second with no request received shows that the robot never
        // connected.
        JiQiRens.sleepTime(500);
        assertTrue(server.received.isEmpty());
        assertEquals("0", Robot.leftover());
        assertEquals(0, Robot.accountStart(101));
    }

    // another play (6, game 108) has a full 2-player room and robots left: another robot is signed in for it, and this
    // robot still plays its own play's game (22) under its own session
    @Test
    public void anotherPlaysRoomLeavesThisRobotsGame() throws Exception {
        Robot.reset("22", 2);
        try (Jedis jedis = Robot.jedis(11)) {
            // A second play with a full room and one robot to spare.
            jedis.hset("g{1}:play:6", Map.of("game", "108", "maxPlayers", "2", "leftover_robot", "1", "shangxian_robot", "1"));
        }
        try (Jedis jedis = Robot.jedis(0)) {
            jedis.hset("room:7", Map.of("gpid", "6", "group", "1", "game", "108", "maxPlayers", "2", "players", "[201,202]"));
        }
        server = Robot.server(6421, "placement.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1003", 1);
        assertEquals(Arrays.asList("1002", "1003"), Robot.commands(got));
        // The value is the raw JSON string, so it begins with a quote, and the session still names
        // user 101.
        assertTrue(Robot.values(got, "1002", "session").get(0).startsWith("\"{user}:101,"));
    }
}
