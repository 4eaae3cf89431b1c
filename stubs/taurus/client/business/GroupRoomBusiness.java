// Plain stand-in for the platform's room service (not rebuilt here): the room bookkeeping in Redis database 0 that
// JiQiRens reads. A room is the hash room:<n> (gpid, group, game, maxPlayers, players written [101,201]).
package taurus.client.business;

import com.taurus.core.entity.ITObject;
import com.taurus.core.plugin.redis.Redis;

import java.util.Map;

import redis.clients.jedis.Jedis;

public class GroupRoomBusiness {

    // A room of that group and play that is not full, else a new one made from the play's hash in database 11.
    public static Object matchRoom(int groupId, int playId, String session, String platform, boolean flag) {
        int last = 100000;
        try (Jedis jedis0 = Redis.use().getJedis()) {
            for (String key : jedis0.keys("room:*")) {
                Map<String, String> room = jedis0.hgetAll(key);
                last = Math.max(last, Integer.parseInt(key.substring(5)));
                if (String.valueOf(groupId).equals(room.get("group")) && String.valueOf(playId).equals(room.get("gpid"))
                        && room.get("players") != null && room.get("maxPlayers") != null
                        && players(room.get("players")).length < Integer.parseInt(room.get("maxPlayers"))) {
                    return key;
                }
            }
            Map<String, String> play;
            try (Jedis jedis11 = Redis.use("group1_db11").getJedis()) {
                play = jedis11.hgetAll("g{" + groupId + "}:play:" + playId);
            }
            String key = "room:" + (last + 1);
            jedis0.hset(key, Map.of("gpid", String.valueOf(playId), "group", String.valueOf(groupId),
                    "game", play.get("game"), "maxPlayers", play.get("maxPlayers"), "players", "[]"));
            return key;
        }
    }

    // Adds the session's player to the room's players.
    public static void joinRoom(int groupId, String roomKey, String session, ITObject param) {
        String id = session.substring(session.indexOf(':') + 1);
        try (Jedis jedis0 = Redis.use().getJedis()) {
            String players = jedis0.hget(roomKey, "players");
            jedis0.hset(roomKey, "players", players.equals("[]") ? "[" + id + "]" : players.replace("]", "," + id + "]"));
        }
    }

    private static String[] players(String players) {
        return players.equals("[]") ? new String[0] : players.substring(1, players.length() - 1).split(",");
    }
}
