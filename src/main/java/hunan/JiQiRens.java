/*
 * Runs one robot account on the game servers. tcp_test reads the rooms in Redis to choose a game
 * (wanfaId), reuses the account's cached token or logs in, opens a TCP TaurusClient on that game's
 * port, joins the rooms that qualify, and registers a listener for server pushes. The "onevent"
 * listener sends each command either to this class's own hand logic (wanfaId "93") or to one of
 * five per-game handler objects; joinRoom passes session and token to those handlers. Robot
 * availability lives in three places: the leftover_robot field of each g{group}:play:gpid hash,
 * the account table's start column, and the static count map. Joins lower leftover_robot, set
 * start to 1 and raise count; release branches raise leftover_robot and reset start to 0, and most
 * of them also lower count.
 */
package hunan;

import com.game.Util;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.events.Event;
import com.taurus.core.events.IEventListener;
import com.taurus.core.plugin.database.DataBase;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.ICallback;
import com.taurus.core.util.Logger;
import com.taurus.core.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

import taurus.client.Message;
import taurus.client.MessageResponse;
import taurus.client.SocketCode;
import taurus.client.TaurusClient;
import taurus.client.business.AccountBusiness;
import taurus.client.business.GroupRoomBusiness;
import taurus.util.ChangShaSuanFaTest;
import taurus.util.TinHuChi;

/**
 * Each instance holds one robot's connection, credentials and hand. Only count and password are
 * static, so they are shared by every robot in the process.
 */
public class JiQiRens {
    private static final Logger log = Logger.getLogger(JiQiRens.class);

    // 手牌列表，存放玩家当前拥有的牌
    public List<Integer> cardInhand = new ArrayList<>();

    // 每个玩法（gpid）下已进入房间的机器人数量，键为玩法ID，值为机器人数量
    public static Map<Integer, Integer> count = new HashMap<>();

    // 存放本次摸到的牌
    private String card = "";

    // 座位号，用于标识玩家的座位
    public int seat = 0;

    // 机器人账号登录密码
    public static String password = "<PASSWORD>";

    // 会话ID，用于存储当前会话的标识符
    private String session = "";

    // 令牌，用于存储用户的认证令牌
    public String token = "";

    // 玩法ID，用于标识当前游戏的玩法类型
    public String wanfaId = "";

    // 退出时间
    public int tuichutime = 0;

    // TaurusClient 客户端实例，用于连接和管理与服务器的通信
    private TaurusClient client = null;

    // 创建 HuNanHongZhong 对象，用于处理湖南红中麻将玩法逻辑
    private HuNanHongZhong huNanHongZhong = new HuNanHongZhong();

    // 创建 HuNanZhuanZhuan 对象，用于处理湖南转转麻将玩法逻辑
    private HuNanZhuanZhuan huNanZhuanZhuan = new HuNanZhuanZhuan();

    // 创建 HuNanFangPaoFa 对象，用于处理湖南放炮罚麻将玩法逻辑
    private HuNanFangPaoFa huNanFangPaoFa = new HuNanFangPaoFa();

    // 创建 HuNanPaoDeKuai 对象，用于处理湖南跑得快玩法逻辑
    private HuNanPaoDeKuai huNanPaoDeKuai = new HuNanPaoDeKuai();

    // 创建 HuNanChangSha 对象，用于处理湖南长沙麻将玩法逻辑
    private HuNanChangSha huNanChangSha = new HuNanChangSha();

    // 创建 TinHuChi 对象
    private TinHuChi tinHuChi = new TinHuChi();

    // 创建 HashMap 对象，用于存储每个玩家打出的牌
    // 键为玩家ID（Integer），值为该玩家打出的牌列表（List<Integer>）
    private Map<Integer, List<Integer>> playerOutcardsMap = new HashMap<>();

    // 创建 HashMap 对象，用于存储每个玩家的吃牌信息
    // 键为玩家ID（Integer），值为该玩家吃过的牌列表（List<Integer>）
    private Map<Integer, List<Integer>> playerchisMap = new HashMap<>();

    // 创建 HashMap 对象，用于存储每个玩家的碰牌信息
    // 键为玩家ID（Integer），值为该玩家碰过的牌列表（List<Integer>）
    private Map<Integer, List<Integer>> playerpengsMap = new HashMap<>();

    // 创建 HashMap 对象，用于存储每个玩家的明杠信息
    // 键为玩家ID（Integer），值为该玩家明杠的牌列表（List<Integer>）
    private Map<Integer, List<Integer>> playermingsMap = new HashMap<>();

    // 创建 HashMap 对象，用于存储每个玩家的 opzicards 牌
    // 键为玩家ID（Integer），值为该玩家对应的牌列表（List<Integer>）
    private Map<Integer, List<Integer>> playerzisMap = new HashMap<>();


    /**
     * Places robot account playerId in play pid of group groupId. Nothing happens unless
     * g{groupId}:play:pid has a leftover_robot field. Steps in order: resolve wanfaId, match other
     * idle robots into busy two-player plays, connect the TCP client, join rooms that need this
     * robot, register the listeners, then make one last join pass. Every failure, including login
     * and SQL errors, is caught and printed at the end, and both Redis connections are returned in
     * finally.
     */
    public void tcp_test(int playerId, Integer pid, int groupId) throws Exception {
        // jedis11 comes from the group1_db11 pool and serves the play hashes (leftover_robot,
        // shangxian_robot). jedis0 comes from the default pool and serves room and user keys.
        Jedis jedis11 = Redis.use("group1_db11").getJedis();
        Jedis jedis0 = Redis.use().getJedis();
        // For groupId 3 and pid 17 the key is g{3}:play:17. Every counter update for this robot's
        // own play goes through this key or one built the same way.
        String playKey = "g{" + groupId + "}:play:" + pid;
        try {
            // KEYS lists the whole matching keyspace in one call. Most loops below reuse this
            // snapshot; the join step lists the keys again after connecting, and the 2008 handlers
            // use scanRooms.
            Set<String> roomIds = jedis0.keys("room:*");
            // Scratch variable that several loops overwrite. Its value after a loop is the last
            // room visited, not any particular match.
            String roomKey = "";
            
            // Everything below depends on the play hash having this field. When it is missing, the
            // method only returns the two connections.
            if (jedis11.hget(playKey, "leftover_robot") != null) {
                // A game is resolved here only while this instance has none yet, so a second call
                // on the same object keeps the earlier wanfaId.
                if (wanfaId.equals("")) {
                    Boolean is_match = false;
                    // is_match becomes true if any room belongs to play pid. The loop does not
                    // stop at the first hit.
                    for (String id : roomIds) {
                        // Room keys look like room:<id>. Taking the text after the first colon and
                        // adding the prefix back rebuilds the same key: room:5521 gives 5521, then
                        // room:5521 again.
                        String roomId = id.substring(id.indexOf(":") + 1);
                        roomKey = "room:" + roomId;
                        String gpid = jedis0.hget(roomKey, "gpid");


                        // Rooms without a gpid are skipped. A gpid that is not numeric makes
                        // parseInt throw, which ends the whole call in the outer catch.
                        if (gpid != null && Integer.parseInt(gpid) == pid) {
                            is_match = true;
                        }
                    }
                    // With no room at all, or none of play pid, the robot asks the server for a
                    // room in that play itself, after obtaining credentials.
                    if (roomIds.size() == 0 || is_match == false) {
                        AccountBusiness accountBusiness = new AccountBusiness();
                        // Reuses a cached login when the key {user}:<id>_token exists. The first
                        // member of that set, in the set's iteration order, becomes token, and
                        // session is the plain user key. Otherwise the account logs in with the
                        // shared password and takes both values from AccountBusiness. The same
                        // block is repeated before every join below.
                        if (jedis0.keys("{user}:" + playerId + "_token").size() != 0) {
                            Set<String> keys1 = jedis0.keys("{user}:" + playerId + "_token");
                            if (keys1 != null) {
                                Set<String> keys = jedis0.smembers("{user}:" + playerId + "_token");
                                List<String> keyList = new ArrayList<>(keys);

                                session = "{user}:" + playerId;
                                token = keyList.get(0);
                            } else {
                                ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                token = object.getString("token");
                                session = accountBusiness.getSession();
                            }
                        } else {
                            ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                            token = object.getString("token");
                            session = accountBusiness.getSession();
                        }
                        // The room returned is turned into text and used as a Redis hash key. If
                        // its game field is absent, String.valueOf turns null into the text
                        // "null", which matches none of the port cases below.
                        Object room = GroupRoomBusiness.matchRoom(groupId, pid, session, "Android", false);
                        String game = jedis0.hget(String.valueOf(room), "game");
                        wanfaId = String.valueOf(game);
                    }
                }
                // Collects the gpid of every room whose player list holds exactly two ids. There
                // is one entry per such room, so a play can appear several times.
                List<String> manrenwanfa = new ArrayList<>();
                String[] playerIds2 = null;
                for (String id : roomIds) {
                    String roomId = id.substring(id.indexOf(":") + 1);
                    String roomKeys = "room:" + roomId;

                    if (jedis0.hget(roomKeys, "players") != null) {
                        String players = jedis0.hget(roomKeys, "players");
                        // players is stored as bracketed, comma-separated text, for example
                        // "[1001,1002]". Stripping the brackets and splitting gives two ids. For
                        // "[]", splitting the empty string yields one empty element, so the length
                        // is 1, not 0.
                        String players1 = players.substring(1, players.length() - 1);
                        playerIds2 = players1.split(",");
                        if (playerIds2.length == 2) {
                            String gpid = jedis0.hget(roomKeys, "gpid");
                            manrenwanfa.add(gpid);
                        }
                    }
                }

                // Pairs each room's gpid with a marker: "[]" for an empty list, the player count
                // as text otherwise, and "5" when the room has a gpid but no players field. A room
                // with players but no gpid adds no pair.
                List<List<String>> xuyaojianlifangjian = new ArrayList<>();
                for (String id : roomIds) {
                    String roomId = id.substring(id.indexOf(":") + 1);
                    String roomKeys = "room:" + roomId;
                    if (jedis0.hget(roomKeys, "players") != null && jedis0.hget(roomKeys, "gpid") != null) {
                        String gpid = jedis0.hget(roomKeys, "gpid");
                        String players = jedis0.hget(roomKeys, "players");
                        if (players.equals("[]")) {
                            xuyaojianlifangjian.add(Arrays.asList(gpid, players));
                        } else {
                            String players1 = players.substring(1, players.length() - 1);
                            String[] roomPlayerIds = players1.split(",");
                            xuyaojianlifangjian.add(Arrays.asList(gpid, String.valueOf(roomPlayerIds.length)));
                        }
                    }
                    if (jedis0.hget(roomKeys, "gpid") != null) {
                        String gpid = jedis0.hget(roomKeys, "gpid");
                        if (jedis0.hget(roomKeys, "players") == null) {
                            xuyaojianlifangjian.add(Arrays.asList(gpid, "5"));
                        }
                    }
                }

                // A gpid lands here if any of its rooms is empty, has one player, or has no
                // players field. The filter below then keeps only plays whose listed rooms all
                // hold two or more players and at least one holds exactly two. Example: play 7
                // with rooms [1,2] and [3] is excluded by the "1". Play 8 with rooms [1,2] and
                // [4,5] survives once per room, so 8 appears twice in filteredPlayIds.
                Set<String> excludedKeys = xuyaojianlifangjian.stream()
                        .filter(list -> {
                            String value = list.get(1);
                            return value.equals("[]") || value.equals("1") || value.equals("5");
                        })
                        .map(list -> list.get(0))
                        .collect(Collectors.toSet());

                // 从 xuyaojianlifangjian 中筛选出包含在 manrenwanfa 中的键，并从中排除 excludedKeys
                List<List<String>> filteredResult = xuyaojianlifangjian.stream()
                        .filter(list -> manrenwanfa.contains(list.get(0))) // 检查第一个元素是否在 manrenwanfa 中
                        .filter(list -> !excludedKeys.contains(list.get(0))) // 检查第一个元素是否不在 excludedKeys 中
                        .collect(Collectors.toList());

                // 去除第二个元素，只收集第一个元素为新列表
                List<String> filteredPlayIds = filteredResult.stream()
                        .map(list -> list.get(0)) // 映射到第一个元素
                        .collect(Collectors.toList());
                // Accounts with jiqiren 9998 and start 0 form the pool of idle robots. The list is
                // read once, so each account is handed out at most once within this call.
                List<Integer> freeRobotIds = new ArrayList<>();
                String freeRobotSql = "SELECT id FROM `account` WHERE jiqiren=9998 and start = 0";
                // A failed query throws SQLException. tcp_test declares it, and the outer catch
                // absorbs it.
                ITArray freeRobots = DataBase.use().executeQueryByTArray(freeRobotSql);
                for (int j = 0; j < freeRobots.size(); j++) {
                    freeRobotIds.add(freeRobots.getTObject(j).getInt("id"));
                }
                int userIndex = 0; // 用于跟踪当前用户的索引

                // For each surviving play that still has leftover_robot above zero, the next idle
                // account is matched into a room of that play through matchRoom. That account is
                // not connected over TCP here, and this loop changes neither its start flag nor
                // leftover_robot.
                for (String s : filteredPlayIds) {
                   // 检查索引是否在有效范围内
                    String groupKeys = "g{" + groupId + "}:play:" + s;
                    if (jedis11.hget(groupKeys, "leftover_robot") != null) {

                        String shengyu = jedis11.hget(groupKeys, "leftover_robot");
                        if (Integer.parseInt(shengyu) > 0) {
                            // Once the idle pool is used up, later plays in the list are skipped
                            // without error.
                            if (userIndex < freeRobotIds.size()) {
                                Integer playerid = freeRobotIds.get(userIndex);
                                userIndex++; // 增加用户索引以便下次分配
                                // 另一个机器人的会话、令牌和玩法，不覆盖本机器人的
                                String session, token, wanfaId;
                            AccountBusiness accountBusiness = new AccountBusiness();
                            // Same cached-token-or-login choice as for this robot, applied to the
                            // borrowed account and stored in the local variables declared above.
                            if (jedis0.keys("{user}:" + playerid + "_token").size() != 0) {
                                Set<String> keys1 = jedis0.keys("{user}:" + playerid + "_token");
                                if (keys1 != null) {
                                    Set<String> keys = jedis0.smembers("{user}:" + playerid + "_token");
                                    List<String> keyList = new ArrayList<>(keys);

                                    session = "{user}:" + playerid;
                                    token = keyList.get(0);
                                } else {
                                    ITObject object = accountBusiness.idPasswordLogin(playerid, password);
                                    token = object.getString("token");
                                    session = accountBusiness.getSession();
                                }
                            } else {
                                ITObject object = accountBusiness.idPasswordLogin(playerid, password);
                                token = object.getString("token");
                                session = accountBusiness.getSession();
                            }
                            // Matches the borrowed account into play s with its own credentials.
                            // This instance's wanfaId field is not touched.
                            Object roomkey = GroupRoomBusiness.matchRoom(groupId, Integer.parseInt(s), session, "Android", false);
                            String game = jedis0.hget(String.valueOf(roomkey), "game");
                            wanfaId = String.valueOf(game);
                        }
                    }
                    }
                }
                String[] playerIds = null;

                // Read again rather than reused, so it reflects any change since the first check.
                // Only a positive count lets this robot go on to connect and join.
                String leftover_robot = jedis11.hget(playKey, "leftover_robot");
                if (Integer.parseInt(leftover_robot) > 0) {
                    // Looks for a room with exactly one seated player who is not a robot, in a
                    // play that still has leftover_robot above zero. wanfaId is overwritten with
                    // that room's game. The last such room in iteration order wins, whatever its
                    // gpid.
                    for (String id : roomIds) {
                        String roomId = id.substring(id.indexOf(":") + 1);
                        roomKey = "room:" + roomId;
                        String players = jedis0.hget(roomKey, "players");
                        String gpid = jedis0.hget(roomKey, "gpid");
                        String roomPlayKey = "g{" + groupId + "}:play:" + gpid;
                        // For a room without gpid the key ends in "null". Such a room can only set
                        // wanfaId if that hash has the field.
                        String leftover_robot1 = jedis11.hget(roomPlayKey, "leftover_robot");

                        if (players != null && !players.equals("[]")) {
                            players = players.substring(1, players.length() - 1);
                            playerIds = players.split(",");
                            // The full robot id list is queried again for every non-empty room.
                            List<Integer> robotIdsList = new ArrayList<>();
                            String robotSql = "SELECT id FROM `account` WHERE jiqiren=9998";
                            ITArray robots = DataBase.use().executeQueryByTArray(robotSql);
                            for (int j = 0; j < robots.size(); j++) {
                                robotIdsList.add(robots.getTObject(j).getInt("id"));
                            }
                            for (String s : playerIds) {
                                if (leftover_robot1 != null && playerIds.length == 1 && !robotIdsList.contains(Integer.parseInt(s)) && Integer.parseInt(leftover_robot1) > 0) {
                                    wanfaId = jedis0.hget(roomKey, "game");
                                }
                            }
                        }
                    }
                    //机器人没有进入房间，但是缓存里面还有机器人
                    if (wanfaId.equals("")) {
                        // Fallback when no lone human was found: take the game of any room in play
                        // pid. With several such rooms, the last one visited wins.
                        for (String id : roomIds) {
                            String roomId = id.substring(id.indexOf(":") + 1);
                            String roomKeys1 = "room:" + roomId;
                            if (jedis0.hget(roomKeys1, "gpid") != null) {
                                String gpid = jedis0.hget(roomKeys1, "gpid");
                                if (pid == Integer.parseInt(gpid)) {
                                    wanfaId = jedis0.hget(roomKeys1, "game");
                                }
                            }
                        }
                    }
                    System.out.println(wanfaId);
                    // The game.host system property picks the server host, and each supported
                    // wanfaId uses its own port there.
                    String gameHost = System.getProperty("game.host", "203.0.113.10");
                    if ("22".equalsIgnoreCase(wanfaId)) {
                        client = new TaurusClient(gameHost + ":6421", "game", TaurusClient.ConnectionProtocol.Tcp);

                    }
                    if ("10".equalsIgnoreCase(wanfaId)) {
                        // The "10" case reads game.host itself, with its own default host instead
                        // of gameHost's.
                        client = new TaurusClient(System.getProperty("game.host", "127.0.0.1") + ":6311", "game", TaurusClient.ConnectionProtocol.Tcp);
                    }
                    if ("66".equalsIgnoreCase(wanfaId)) {
                        client = new TaurusClient(gameHost + ":6841", "game", TaurusClient.ConnectionProtocol.Tcp);
                    }
                    if ("108".equalsIgnoreCase(wanfaId)) {
                        client = new TaurusClient(gameHost + ":6108", "game", TaurusClient.ConnectionProtocol.Tcp);
                    }
                    if ("17".equalsIgnoreCase(wanfaId)) {
                        client = new TaurusClient(gameHost + ":6171", "game", TaurusClient.ConnectionProtocol.Tcp);
                    }
                    if ("93".equalsIgnoreCase(wanfaId)) {
                        client = new TaurusClient(gameHost + ":6931", "game", TaurusClient.ConnectionProtocol.Tcp);
                    }

                    // If wanfaId matches none of the six values, client keeps its previous value,
                    // null on a fresh instance. connect then throws into the outer catch, and the
                    // robot joins nothing.
                    client.connect();
                    // Room keys are listed again after connecting. Each room then gets two checks:
                    // one for rooms with no players field, one for rooms whose list is exactly
                    // "[]".
                    Set<String> roomIds1 = jedis0.keys("room:*");
                    for (String id : roomIds1) {
                        String roomId = id.substring(id.indexOf(":") + 1);
                        roomKey = "room:" + roomId;
                        if (jedis0.hget(roomKey, "gpid") != null) {
                            String gpid = jedis0.hget(roomKey, "gpid");
                            String playKey2 = "g{" + groupId + "}:play:" + gpid;
                            String roomPidKey = null;
                            boolean flag = false;
                            // roomPidKey and flag are set only for rooms without a players field.
                            // flag also requires the room's game to equal wanfaId, so rooms of
                            // another game are never joined here.
                            if (jedis0.hget(roomKey, "players") == null) {
                                roomKey = "room:" + roomId;
                                roomPidKey = jedis0.hget(roomKey, "gpid");

                                if (jedis0.hget(roomKey, "game") != null) {
                                    String gameId = jedis0.hget(roomKey, "game");
                                    if (wanfaId.equals(gameId)) {
                                        flag = true;
                                    }
                                }
                            }

                            String players = jedis0.hget(roomKey, "players");

                            if (jedis11.hget(playKey2, "leftover_robot") != null) {
                                String leftover_robot1 = jedis11.hget(playKey2, "leftover_robot");
                                // players == null is tested first, so parseInt never sees the null
                                // roomPidKey of rooms that do have players. Every qualifying room
                                // triggers a join with the same account; the loop does not stop
                                // after the first one.
                                if (players == null && Integer.parseInt(roomPidKey) == pid && Integer.parseInt(leftover_robot1) > 0 && flag) {

                                    AccountBusiness accountBusiness = new AccountBusiness();
                                    if (jedis0.keys("{user}:" + playerId + "_token").size() != 0) {
                                        Set<String> keys1 = jedis0.keys("{user}:" + playerId + "_token");
                                        if (keys1 != null) {
                                            Set<String> keys = jedis0.smembers("{user}:" + playerId + "_token");
                                            List<String> keyList = new ArrayList<>(keys);

                                            session = "{user}:" + playerId;
                                            token = keyList.get(0);
                                        } else {
                                            ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                            token = object.getString("token");
                                            session = accountBusiness.getSession();
                                        }
                                    } else {
                                        ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                        token = object.getString("token");
                                        session = accountBusiness.getSession();
                                    }
                                    // The server-side join uses the room's own group field, while
                                    // the counter keys below use groupId and the room's gpid.
                                    String group = jedis0.hget(roomKey, "group");
                                    // GroupRoomBusiness.joinRoom runs first with the session. Then
                                    // joinRoom sends 1002 over the socket and ready sends 1003.
                                    // Together they pause about six seconds for each room joined.
                                    GroupRoomBusiness.joinRoom(Integer.parseInt(group), roomKey, session, null);
                                    joinRoom(playerId);
                                    ready();
                                    // Bookkeeping after a join: count for the room's play rises by
                                    // one, HINCRBY lowers leftover_robot of g{groupId}:play:<gpid>
                                    // by one, and start becomes 1, which drops the account from
                                    // the idle pool.
                                    String playKey1 = "g{" + groupId + "}:play:" + roomPidKey;
                                    Integer key = Integer.valueOf(roomPidKey);
                                    count.put(key, count.getOrDefault(key, 0) + 1);

                                    // 更新数据库状态为已进入房间
                                    jedis11.hincrBy(playKey1, "leftover_robot", -1);
                                    String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 1, playerId);
                                    DataBase.use().executeUpdate(sql);
                                }
                            }
                        }
                        // Second check on the same room. It handles rooms whose players value is
                        // exactly "[]" and whose game matches wanfaId, with the same login, join
                        // and bookkeeping as the first check.
                        roomKey = "room:" + roomId;
                        if (jedis0.hget(roomKey, "gpid") != null) {
                            String gpid = jedis0.hget(roomKey, "gpid");
                            String playKey2 = "g{" + groupId + "}:play:" + gpid;
                            String roomPidKey = null;
                            boolean flag = false;
                            if (jedis0.hget(roomKey, "players") != null) {
                                if (jedis0.hget(roomKey, "players").equals("[]")) {
                                    roomKey = "room:" + roomId;
                                    roomPidKey = jedis0.hget(roomKey, "gpid");

                                    if (jedis0.hget(roomKey, "game") != null) {
                                        String gameId = jedis0.hget(roomKey, "game");
                                        if (wanfaId.equals(gameId)) {
                                            flag = true;
                                        }
                                    }
                                }

                                String players = jedis0.hget(roomKey, "players");

                                if (jedis11.hget(playKey2, "leftover_robot") != null) {
                                    String leftover_robot1 = jedis11.hget(playKey2, "leftover_robot");
                                    // players.equals("[]") is tested first, so roomPidKey, still
                                    // null for non-empty rooms, is never parsed.
                                    if (players.equals("[]") && Integer.parseInt(roomPidKey) == pid && Integer.parseInt(leftover_robot1) > 0 && flag) {

                                        AccountBusiness accountBusiness = new AccountBusiness();
                                        if (jedis0.keys("{user}:" + playerId + "_token").size() != 0) {
                                            Set<String> keys1 = jedis0.keys("{user}:" + playerId + "_token");
                                            if (keys1 != null) {
                                                Set<String> keys = jedis0.smembers("{user}:" + playerId + "_token");
                                                List<String> keyList = new ArrayList<>(keys);

                                                session = "{user}:" + playerId;
                                                token = keyList.get(0);
                                            } else {
                                                ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                                token = object.getString("token");
                                                session = accountBusiness.getSession();
                                            }
                                        } else {
                                            ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                            token = object.getString("token");
                                            session = accountBusiness.getSession();
                                        }
                                        String group = jedis0.hget(roomKey, "group");
                                        GroupRoomBusiness.joinRoom(Integer.parseInt(group), roomKey, session, null);
                                        joinRoom(playerId);
                                        ready();
                                        String playKey1 = "g{" + groupId + "}:play:" + roomPidKey;
                                        Integer key = Integer.valueOf(roomPidKey);
                                        count.put(key, count.getOrDefault(key, 0) + 1);
                                        // 更新数据库状态为已进入房间
                                        jedis11.hincrBy(playKey1, "leftover_robot", -1);
                                        String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 1, playerId);
                                        DataBase.use().executeUpdate(sql);
                                    }
                                }
                            }
                        }
                    }

                    // Registered after the joins above. Each push carries a Message whose command
                    // picks a handler inside the branch for the current wanfaId. Pushes without a
                    // Message, or with an empty command, are ignored.
                    client.addEventListener("onevent", new IEventListener() {
                        @Override
                        public void handleEvent(Event event) {
                            Message message = (Message) event.getParameter("msg");
                            if (message == null) {
                                return;
                            }
                            // param is passed on without a null check. actionCard, buGang and the
                            // 817 and 2007 branches read from it directly.
                            ITObject param = message.param;
                            String command = message.command;
                            if (StringUtil.isNotEmpty(command)) {
                                // The "93" game uses this class's own methods and fields. Drawing
                                // waits one second; playing, claiming and the 838 reply wait two
                                // seconds first.
                                if ("93".equalsIgnoreCase(wanfaId)) {
                                    if ("812".equalsIgnoreCase(command)) {
                                        sleepTime(1000);
                                        drawCard(command, message);
                                    } else if ("820".equalsIgnoreCase(command)) {
                                        changePlayer(command, message);
                                    } else if ("819".equalsIgnoreCase(command)) {
                                        getCard(command, message);
                                    } else if ("811".equalsIgnoreCase(command)) {
                                        cardInHead(command, message, wanfaId);
                                    } else if ("813".equalsIgnoreCase(command)) {
                                        sleepTime(2000);
                                        outCard(command, message, wanfaId);
                                    } else if ("817".equalsIgnoreCase(command)) {
                                        // For "93", 817 only readies. The hand in cardInhand is
                                        // not cleared here.
                                        ready();
                                    } else if ("814".equalsIgnoreCase(command)) {
                                        sleepTime(2000);
                                        actionCard(param);
                                    } else if ("838".equalsIgnoreCase(command)) {
                                        sleepTime(2000);
                                        buGang(param);
                                    }
                                }

                                else if ("66".equalsIgnoreCase(wanfaId)) {

                                    // For "66", the card logic lives in huNanPaoDeKuai, which
                                    // receives client with the deal and with the play request.
                                    if ("2011".equalsIgnoreCase(command)) {
                                        huNanPaoDeKuai.paoDeKuaiCardInHead(param, client);
                                    } else if ("2021".equalsIgnoreCase(command)) {
                                        huNanPaoDeKuai.paoDekuaiChupaiGuangBo(param);
                                    } else if ("2004".equalsIgnoreCase(command)) {
                                        // This local seat hides the field. Its value is written to
                                        // HuNanPaoDeKuai.seat through the class, so every robot
                                        // playing this game in the process shares it, and only
                                        // then does the handler play.
                                        Integer seat = param.getInt("seat");
                                        if (seat != null) {
                                            HuNanPaoDeKuai.seat = seat;
                                        }
                                        huNanPaoDeKuai.outCard(client);
                                    } else if ("2007".equalsIgnoreCase(command)) {
                                        // type 0 clears the handler's history, hand and card_list,
                                        // then readies for the next hand. type 1 returns the
                                        // robot: leftover_robot of g{groupId}:play:pid rises by
                                        // one and start goes back to 0, while count is left as it
                                        // is. A missing type fails when Java unboxes it.
                                        Integer type = param.getInt("type");
                                        if (type == 0) {
                                            huNanPaoDeKuai.getSeatRemainHistory().clear();
                                            huNanPaoDeKuai.getPaoDekuaiCardInhand().clear();
                                            // The array is fetched from the object that
                                            // getCard_list returns and is cleared in place.
                                            ITArray card_list = huNanPaoDeKuai.getCard_list().getTArray("card_list");
                                            card_list.clear();
                                            ready();
                                        }
                                        if (type == 1) {
                                            // The listener takes its own connection and returns it
                                            // in finally, instead of using the jedis11 that
                                            // tcp_test closes when it returns.
                                            Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                            try {
                                                String key = "g{" + groupId + "}:play:" + pid;
                                                jedis11s.hincrBy(key, "leftover_robot", 1);
                                                String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, playerId);
                                                try {
                                                    DataBase.use().executeUpdate(sql);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                jedis11s.close();
                                            }
                                        }
                                    } else if ("2009".equalsIgnoreCase(command)) {
                                        // After a three-second pause, scans every room with
                                        // exactly one seated player who is a robot and belongs to
                                        // play pid. For each one: count for that play drops (not
                                        // below zero), leftover_robot under the room's own group
                                        // rises by one, that robot's start returns to 0, and 1005
                                        // is sent with an empty object.
                                        Jedis jedis0s = Redis.use().getJedis();
                                        sleepTime(3000);
                                        ITObject jiesan = TObject.newInstance();
                                        String[] playerIds2 = null;
                                        Set<String> roomIds = jedis0s.keys("room:*");
                                        String roomKey = "";
                                        List<Integer> robotIdsList = new ArrayList<>();
                                        String robotSql = "SELECT id FROM `account` WHERE jiqiren=9998";
                                        ITArray robots = null;
                                        try {
                                            // If the query fails, robots stays null, and
                                            // Objects.requireNonNull throws a NullPointerException
                                            // right after the printed SQL error.
                                            robots = DataBase.use().executeQueryByTArray(robotSql);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        for (int j = 0; j < Objects.requireNonNull(robots).size(); j++) {
                                            robotIdsList.add(robots.getTObject(j).getInt("id"));
                                        }
                                        // 遍历房间
                                        for (String roomId : roomIds) {
                                            roomId = roomId.substring(roomId.indexOf(":") + 1);
                                            roomKey = "room:" + roomId;

                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds2 = players.split(",");
                                                    // Only rooms with a single seated player count; for
                                                    // those, the inner loop runs once.
                                                    if (playerIds2.length == 1) {
                                                        for (String s : playerIds2) {
                                                            if (robotIdsList.contains(Integer.parseInt(s))) {
                                                                //得到group
                                                                String gpid = jedis0s.hget(roomKey, "gpid");
                                                                String group = jedis0s.hget(roomKey, "group");
                                                                // The key uses the room's group field, not groupId,
                                                                // so the counter raised can belong to a different
                                                                // group from the one tcp_test was called with.
                                                                String key = "g{" + group + "}:play:" + gpid;
                                                                if (!players.equals("[]")) {
                                                                    // Only rooms of play pid are released, so a lone
                                                                    // robot in another play is left alone.
                                                                    if (pid == Integer.parseInt(gpid)) {
                                                                        if (count != null && count.containsKey(Integer.parseInt(gpid))) {
                                                                            Integer currentValue = count.get(Integer.parseInt(gpid));
                                                                            if (currentValue > 0) {
                                                                                count.put(Integer.parseInt(gpid), currentValue - 1);
                                                                            }
                                                                        }
                                                                        // Each released room takes and closes its own
                                                                        // connection to the group1_db11 pool.
                                                                        Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                                                        jedis11s.hincrBy(key, "leftover_robot", 1);
                                                                        jedis11s.close();
                                                                        String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, Integer.parseInt(s));
                                                                        try {
                                                                            DataBase.use().executeUpdate(sql);
                                                                        } catch (SQLException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // 1005 goes out on this robot's own client even when
                                                                        // the robot seated in the room is a different
                                                                        // account.
                                                                        client.send("1005", jiesan, response -> {
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    } else if ("2008".equalsIgnoreCase(command)) {
                                        // Deletes the whole Redis hash of any room whose player
                                        // list contains this robot's playerId. The key passed to
                                        // del is the full room:<id> string as scanned, and
                                        // scanRooms is used instead of KEYS.
                                        Jedis jedis0s = Redis.use().getJedis();
                                        Set<String> roomIds = scanRooms(jedis0s, "room:*");
                                        String[] playerIds = null;
                                        for (String roomId : roomIds) {
                                            String rid = roomId.substring(roomId.indexOf(":") + 1);
                                            String roomKey = "room:" + rid;
                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds = players.split(",");
                                                    for (String player : playerIds) {
                                                        // parseInt only sees ids from non-empty lists,
                                                        // because "[]" is filtered out above.
                                                        if (Integer.parseInt(player) == playerId) {
                                                            jedis0s.del(roomId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    } else if ("2031".equalsIgnoreCase(command)) {
                                        // Replies to 2031 with 1015 carrying id 0 and no session.
                                        ITObject params = TObject.newInstance();
                                        params.putInt("id", 0);
                                        client.send("1015", params, response -> {
                                        });
                                    }

                                }
                               else if ("22".equalsIgnoreCase(wanfaId)) {
                                    // For "22", the work goes to huNanHongZhong. drawCard and
                                    // changePlayer are called through the class, the others on
                                    // this instance's handler.
                                    if ("812".equalsIgnoreCase(command)) {
                                        HuNanHongZhong.drawCard(command, message);
                                    } else if ("811".equalsIgnoreCase(command)) {
                                        huNanHongZhong.cardInHead(command, message, client);
                                    } else if ("819".equalsIgnoreCase(command)) {
                                        huNanHongZhong.getCard(command, message);
                                    } else if ("813".equalsIgnoreCase(command)) {
                                        huNanHongZhong.outCard(client);
                                    } else if ("817".equalsIgnoreCase(command)) {
                                        // Both hand lists are cleared before type is checked, so
                                        // they are empty for the next deal whatever type says.
                                        huNanHongZhong.getHongZhongCardInhand().clear();
                                        huNanHongZhong.getChuGuoCardInhand().clear();
                                        Integer type = param.getInt("type");
                                        // type 1 or 2 releases the robot: leftover_robot of
                                        // g{groupId}:play:pid rises by one, count for pid falls by
                                        // one (not below zero), and start returns to 0. The Redis
                                        // connection goes back in finally even if the SQL update
                                        // throws.
                                        if (type == 1 || type == 2) {
                                            Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                            try {
                                                String key = "g{" + groupId + "}:play:" + pid;
                                                jedis11s.hincrBy(key, "leftover_robot", 1);
                                                if (count != null && count.containsKey(pid)) {
                                                    Integer currentValue = count.get(pid);
                                                    if (currentValue > 0) {
                                                        count.put(pid, currentValue - 1);
                                                    }
                                                }
                                                String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, playerId);
                                                try {
                                                    DataBase.use().executeUpdate(sql);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                jedis11s.close();
                                            }
                                            // If count for pid is now 0 and both shangxian_robot
                                            // and leftover_robot exist, leftover_robot is
                                            // overwritten. Example: count 1 drops to 0,
                                            // leftover_robot is 3 after the increment,
                                            // shangxian_robot is 4, so the field becomes 4. While
                                            // count stays above zero, the increment alone stands,
                                            // and a pid missing from count skips this step.
                                            if (count != null && count.containsKey(pid)) {
                                                Integer value = count.get(pid);
                                                Jedis jedis12 = Redis.use("group1_db11").getJedis();
                                                String shangxianRobot = jedis12.hget(playKey, "shangxian_robot");
                                                String leftoverRobot = jedis12.hget(playKey, "leftover_robot");
                                                if (shangxianRobot != null && leftoverRobot != null) {
                                                    if (value == 0) {
                                                        jedis12.hset(playKey, "leftover_robot", shangxianRobot); // 直接设置为上限值
                                                    }
                                                }
                                                jedis12.close();
                                            }
                                        }
                                        // ready is sent for every 817 in this game, including
                                        // after the robot has just been released.
                                        ready();
                                    } else if ("2009".equalsIgnoreCase(command)) {
                                        // Same release scan as the "66" 2009 branch, keyed by each
                                        // room's own group and limited to play pid.
                                        Jedis jedis0s = Redis.use().getJedis();
                                        sleepTime(3000);
                                        ITObject jiesan = TObject.newInstance();
                                        String[] playerIds2 = null;
                                        Set<String> roomIds = jedis0s.keys("room:*");
                                        String roomKey = "";
                                        List<Integer> robotIdsList = new ArrayList<>();
                                        String robotSql = "SELECT id FROM `account` WHERE jiqiren=9998";
                                        ITArray robots = null;
                                        try {
                                            robots = DataBase.use().executeQueryByTArray(robotSql);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        for (int j = 0; j < Objects.requireNonNull(robots).size(); j++) {
                                            robotIdsList.add(robots.getTObject(j).getInt("id"));
                                        }
                                        // 遍历房间
                                        for (String roomId : roomIds) {
                                            roomId = roomId.substring(roomId.indexOf(":") + 1);
                                            roomKey = "room:" + roomId;

                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds2 = players.split(",");
                                                    if (playerIds2.length == 1) {
                                                        for (String s : playerIds2) {
                                                            if (robotIdsList.contains(Integer.parseInt(s))) {
                                                                //得到group
                                                                String gpid = jedis0s.hget(roomKey, "gpid");
                                                                String group = jedis0s.hget(roomKey, "group");
                                                                String key = "g{" + group + "}:play:" + gpid;
                                                                if (!players.equals("[]")) {
                                                                    if (pid == Integer.parseInt(gpid)) {
                                                                        if (count != null && count.containsKey(Integer.parseInt(gpid))) {
                                                                            Integer currentValue = count.get(Integer.parseInt(gpid));
                                                                            if (currentValue > 0) {
                                                                                count.put(Integer.parseInt(gpid), currentValue - 1);
                                                                            }
                                                                        }
                                                                        Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                                                        jedis11s.hincrBy(key, "leftover_robot", 1);
                                                                        jedis11s.close();
                                                                        String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, Integer.parseInt(s));
                                                                        try {
                                                                            DataBase.use().executeUpdate(sql);
                                                                        } catch (SQLException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        client.send("1005", jiesan, response -> {
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    } else if ("814".equalsIgnoreCase(command)) {
                                        huNanHongZhong.actionCard(param, client);
                                    } else if ("820".equalsIgnoreCase(command)) {
                                        HuNanHongZhong.changePlayer(command, message);
                                    } else if ("815".equalsIgnoreCase(command)) {
                                        huNanHongZhong.shanchuchuguopai(param);
                                    } else if ("2008".equalsIgnoreCase(command)) {
                                        // Same room deletion as the "66" 2008 branch.
                                        Jedis jedis0s = Redis.use().getJedis();
                                        Set<String> roomIds = scanRooms(jedis0s, "room:*");
                                        String[] playerIds = null;
                                        for (String roomId : roomIds) {
                                            String rid = roomId.substring(roomId.indexOf(":") + 1);
                                            String roomKey = "room:" + rid;
                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds = players.split(",");
                                                    for (String player : playerIds) {
                                                        if (Integer.parseInt(player) == playerId) {
                                                            jedis0s.del(roomId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    }

                                }
                                else if ("17".equalsIgnoreCase(wanfaId)) {

                                    // For "17", the hand lives in huNanFangPaoFa. 813 waits one
                                    // and a half seconds before the handler plays.
                                    if ("811".equalsIgnoreCase(command)) {
                                        huNanFangPaoFa.cardInHead(command, message, client);
                                    } else if ("819".equalsIgnoreCase(command)) {
                                        huNanFangPaoFa.getCard(command, message); // 获取卡
                                    } else if ("813".equalsIgnoreCase(command)) {
                                        sleepTime(1500);
                                        huNanFangPaoFa.outCard(client); // 出牌
                                    } else if ("812".equalsIgnoreCase(command)) {
                                        HuNanFangPaoFa.drawCard(command, message); // 抽牌
                                    } else if ("814".equalsIgnoreCase(command)) {
                                        huNanFangPaoFa.actionCard(param, client); // 动作牌
                                    }else if ("817".equalsIgnoreCase(command)) {
                                        // 817 only clears the hand and readies. Unlike "22" and
                                        // "10", this game never releases the robot or touches
                                        // count on 817.
                                        huNanFangPaoFa.getFangPaoFaCardInhand().clear();
                                       ready();
                                    }
                                    else if ("822".equalsIgnoreCase(command)) {
                                        HuNanFangPaoFa.fangPaoTipEvent(message, client); // 放炮提示
                                    } else if ("2008".equalsIgnoreCase(command)) {
                                        // Here 2008 only resets start to 0. The room key stays,
                                        // and leftover_robot is unchanged.
                                        try {
                                            String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, playerId);
                                            DataBase.use().executeUpdate(sql);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else if ("108".equalsIgnoreCase(wanfaId)) {
                                    // For "108", huNanZhuanZhuan takes the same commands as the
                                    // "17" flow plus 815 and 820, and 817 clears two lists instead
                                    // of one.
                                    if ("811".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.cardInHead(command, message, client);
                                    } else if ("812".equalsIgnoreCase(command)) {
                                        HuNanZhuanZhuan.drawCard(command, message);
                                    } else if ("819".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.getCard(command, message);
                                    } else if ("813".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.outCard(client);
                                    } else if ("814".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.actionCard(param, client);
                                    } else if ("817".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.getZhuanZhuanCardInhand().clear();
                                        huNanZhuanZhuan.getZhuanZhuanchuguopai().clear();
                                        ready();
                                    } else if ("815".equalsIgnoreCase(command)) {
                                        huNanZhuanZhuan.shanchuchuguopai(param);
                                    } else if ("820".equalsIgnoreCase(command)) {
                                        HuNanZhuanZhuan.changePlayer(command, message);
                                    } else if ("2008".equalsIgnoreCase(command)) {
                                        // As in "17", 2008 only resets the account's start flag.
                                        try {
                                            String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, playerId);
                                            DataBase.use().executeUpdate(sql);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else if ("10".equalsIgnoreCase(wanfaId)) {
                                    // For "10", huNanChangSha handles most commands. This class
                                    // also keeps the per-player table maps for it and does the
                                    // robot release on 817 and 2009.
                                    if ("811".equalsIgnoreCase(command)) {
                                        huNanChangSha.cardInHead(command, message, client);
                                    } else if ("812".equalsIgnoreCase(command)) {
                                        // Before the draw reaches HuNanChangSha.drawCard, the five
                                        // maps are cleared and refilled from this push, one entry
                                        // per playerId in each array. An array missing from the
                                        // push leaves its map empty, and a repeated playerId keeps
                                        // the last list.
                                        ITArray outcard_map = param.getTArray("outcard_map");
                                        ITArray opchicards = param.getTArray("opchicards");
                                        ITArray oppengcards = param.getTArray("oppengcards");
                                        ITArray opmingcards = param.getTArray("opmingcards");
                                        ITArray opzicards = param.getTArray("opzicards");
                                        playerOutcardsMap.clear();
                                        playerchisMap.clear();
                                        playerpengsMap.clear();
                                        playermingsMap.clear();
                                        playerzisMap.clear();
                                        if (outcard_map != null) {
                                            for (int i = 0; i < outcard_map.size(); i++) {
                                                ITObject playerData = outcard_map.getTObject(i);
                                                // This playerId hides tcp_test's parameter only
                                                // inside the loop. Each entry maps to a list, for
                                                // example playerId 1001 with outcards [11,12]
                                                // becomes 1001 -> [11,12].
                                                int playerId = playerData.getInt("playerId");
                                                ITArray outcardsArray = playerData.getTArray("outcards");
                                                List<Integer> outcardsList = new ArrayList<>();
                                                for (int j = 0; j < outcardsArray.size(); j++) {
                                                    outcardsList.add(outcardsArray.getInt(j));
                                                }
                                                playerOutcardsMap.put(playerId, outcardsList);
                                            }
                                        }
                                        if (opchicards != null) {
                                            for (int i = 0; i < opchicards.size(); i++) {
                                                ITObject playerData = opchicards.getTObject(i);
                                                int playerId = playerData.getInt("playerId");
                                                ITArray outchiArray = playerData.getTArray("opchicards");
                                                List<Integer> outchiList = new ArrayList<>();
                                                for (int j = 0; j < outchiArray.size(); j++) {
                                                    outchiList.add(outchiArray.getInt(j));
                                                }
                                                playerchisMap.put(playerId, outchiList);
                                            }
                                        }
                                        if (oppengcards != null) {
                                            for (int i = 0; i < oppengcards.size(); i++) {
                                                ITObject playerData = oppengcards.getTObject(i);
                                                int playerId = playerData.getInt("playerId");
                                                ITArray outpengArray = playerData.getTArray("oppengcards");
                                                List<Integer> outpengList = new ArrayList<>();
                                                for (int j = 0; j < outpengArray.size(); j++) {
                                                    outpengList.add(outpengArray.getInt(j));
                                                }
                                                playerpengsMap.put(playerId, outpengList);
                                            }
                                        }
                                        if (opmingcards != null) {
                                            for (int i = 0; i < opmingcards.size(); i++) {
                                                ITObject playerData = opmingcards.getTObject(i);
                                                int playerId = playerData.getInt("playerId");
                                                ITArray outmingArray = playerData.getTArray("opmingcards");
                                                List<Integer> outmingList = new ArrayList<>();
                                                for (int j = 0; j < outmingArray.size(); j++) {
                                                    outmingList.add(outmingArray.getInt(j));
                                                }
                                                playermingsMap.put(playerId, outmingList);
                                            }
                                        }
                                        if (opzicards != null) {
                                            for (int i = 0; i < opzicards.size(); i++) {
                                                ITObject playerData = opzicards.getTObject(i);
                                                int playerId = playerData.getInt("playerId");
                                                ITArray outziArray = playerData.getTArray("opzicards");
                                                List<Integer> outziList = new ArrayList<>();
                                                for (int j = 0; j < outziArray.size(); j++) {
                                                    outziList.add(outziArray.getInt(j));
                                                }
                                                playerzisMap.put(playerId, outziList);
                                            }
                                        }
                                        // Called through the class, after the maps are rebuilt, so
                                        // they already reflect this draw.
                                        HuNanChangSha.drawCard(command, message);
                                    } else if ("819".equalsIgnoreCase(command)) {
                                        huNanChangSha.getCard(command, message);
                                    } else if ("813".equalsIgnoreCase(command)) {
                                        // outCard receives the maps as filled by the most recent
                                        // 812 push.
                                        huNanChangSha.outCard(client, playerOutcardsMap, playerchisMap, playerpengsMap, playermingsMap, playerzisMap);
                                    } else if ("814".equalsIgnoreCase(command)) {
                                        huNanChangSha.actionCard(param, client);
                                    } else if ("2009".equalsIgnoreCase(command)) {
                                        // Same release scan as in "66" and "22": lone robots in
                                        // rooms of play pid are returned and 1005 is sent for
                                        // each.
                                        Jedis jedis0s = Redis.use().getJedis();
                                        sleepTime(3000);
                                        ITObject jiesan = TObject.newInstance();
                                        String[] playerIds2 = null;
                                        Set<String> roomIds = jedis0s.keys("room:*");
                                        String roomKey = "";
                                        List<Integer> robotIdsList = new ArrayList<>();
                                        String robotSql = "SELECT id FROM `account` WHERE jiqiren=9998";
                                        ITArray robots = null;
                                        try {
                                            robots = DataBase.use().executeQueryByTArray(robotSql);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        for (int j = 0; j < Objects.requireNonNull(robots).size(); j++) {
                                            robotIdsList.add(robots.getTObject(j).getInt("id"));
                                        }
                                        // 遍历房间
                                        for (String roomId : roomIds) {
                                            roomId = roomId.substring(roomId.indexOf(":") + 1);
                                            roomKey = "room:" + roomId;

                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds2 = players.split(",");
                                                    if (playerIds2.length == 1) {
                                                        for (String s : playerIds2) {
                                                            if (robotIdsList.contains(Integer.parseInt(s))) {
                                                                String gpid = jedis0s.hget(roomKey, "gpid");
                                                                String group = jedis0s.hget(roomKey, "group");
                                                                String key = "g{" + group + "}:play:" + gpid;
                                                                if (!players.equals("[]")) {
                                                                    if (pid == Integer.parseInt(gpid)) {
                                                                        if (count != null && count.containsKey(Integer.parseInt(gpid))) {
                                                                            Integer currentValue = count.get(Integer.parseInt(gpid));
                                                                            if (currentValue > 0) {
                                                                                count.put(Integer.parseInt(gpid), currentValue - 1);
                                                                            }
                                                                        }
                                                                        Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                                                        jedis11s.hincrBy(key, "leftover_robot", 1);
                                                                        jedis11s.close();
                                                                        String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, Integer.parseInt(s));
                                                                        try {
                                                                            DataBase.use().executeUpdate(sql);
                                                                        } catch (SQLException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        client.send("1005", jiesan, response -> {
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    } else if ("817".equalsIgnoreCase(command)) {
                                        // Resets the handler's lists and the class-level state of
                                        // TinHuChi and ChangShaSuanFaTest. Those fields are
                                        // accessed through their classes, so the reset also
                                        // reaches any other robot in this process that uses them.
                                        huNanChangSha.getChangShaCardInhand().clear();
                                        huNanChangSha.getChuGuoCardInhand().clear();
                                        huNanChangSha.getPongGroup().clear();
                                        huNanChangSha.getChowGroup().clear();
                                        TinHuChi.lastTingCount = 0;
                                        TinHuChi.isMoreThanLast = false;
                                        ChangShaSuanFaTest.isTin = false;
                                        ChangShaSuanFaTest.isChi = false;
                                        ChangShaSuanFaTest.isPeng = false;
                                        ChangShaSuanFaTest.tinCards.clear();

                                        Integer type = param.getInt("type");
                                        // Same release as the "22" 817 branch, including the reset
                                        // of leftover_robot to shangxian_robot once count for pid
                                        // reaches 0.
                                        if (type == 1 || type == 2) {
                                            Jedis jedis11s = Redis.use("group1_db11").getJedis();
                                            try {
                                                String key = "g{" + groupId + "}:play:" + pid;
                                                jedis11s.hincrBy(key, "leftover_robot", 1);
                                                if (count != null && count.containsKey(pid)) {
                                                    Integer currentValue = count.get(pid);
                                                    if (currentValue > 0) {
                                                        count.put(pid, currentValue - 1);
                                                    }
                                                }
                                                String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 0, playerId);
                                                try {
                                                    DataBase.use().executeUpdate(sql);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                jedis11s.close();
                                            }

                                            if (count != null && count.containsKey(pid)) {
                                                Integer value = count.get(pid);
                                                Jedis jedis12 = Redis.use("group1_db11").getJedis();
                                                String shangxianRobot = jedis12.hget(playKey, "shangxian_robot");
                                                String leftoverRobot = jedis12.hget(playKey, "leftover_robot");
                                                if (shangxianRobot != null && leftoverRobot != null) {
                                                    if (value == 0) {
                                                        jedis12.hset(playKey, "leftover_robot", shangxianRobot); // 直接设置为上限值
                                                    }
                                                }
                                                jedis12.close();
                                            }
                                        }
                                        // As in "22", ready follows every 817, whether or not the
                                        // robot was released.
                                        ready();
                                    }
                                    else if ("815".equalsIgnoreCase(command)) {
                                        huNanChangSha.shanchuchuguopai(param);
                                    }
                                    else if ("820".equalsIgnoreCase(command)) {
                                        HuNanChangSha.changePlayer(command, message);
                                    }else if ("2008".equalsIgnoreCase(command)) {
                                        // Same room deletion by player id as in "66" and "22".
                                        Jedis jedis0s = Redis.use().getJedis();
                                        Set<String> roomIds = scanRooms(jedis0s, "room:*");
                                        String[] playerIds = null;
                                        for (String roomId : roomIds) {
                                            String rid = roomId.substring(roomId.indexOf(":") + 1);
                                            String roomKey = "room:" + rid;
                                            if (jedis0s.hget(roomKey, "players") != null) {
                                                String players = jedis0s.hget(roomKey, "players");
                                                if (!players.equals("[]")) {
                                                    players = players.substring(1, players.length() - 1);
                                                    playerIds = players.split(",");
                                                    for (String player : playerIds) {
                                                        if (Integer.parseInt(player) == playerId) {
                                                            jedis0s.del(roomId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        jedis0s.close();
                                    }
                                    else if ("825".equalsIgnoreCase(command)) {
                                        // 825 and 835 reply 612 with qi 0 and id 1; 822 replies
                                        // 612 with id 1 only. None of these replies carries
                                        // session.
                                        ITObject params = TObject.newInstance();
                                        params.putInt("qi", 0);
                                        params.putInt("id", 1);
                                        client.send("612", params, response -> {
                                        });
                                    } else if ("822".equalsIgnoreCase(command)) {
                                        ITObject params = TObject.newInstance();
                                        params.putInt("id", 1);
                                        client.send("612", params, response -> {
                                        });
                                    } else if ("835".equalsIgnoreCase(command)) {
                                        ITObject params = TObject.newInstance();
                                        params.putInt("qi", 0);
                                        params.putInt("id", 1);
                                        client.send("612", params, response -> {
                                        });
                                    }
                                }

                            }
                        }

                    });
                    // Reads the socket code but takes no action on Connect or on any other code.
                    client.addEventListener("connect", new IEventListener() {
                        public void handleEvent(Event event) {
                            SocketCode code = (SocketCode) event.getParameter("code");
                            if (code == SocketCode.Connect) {
                            }
                        }
                    });
                    // 加入房间
                    for (String id : roomIds) {
                        String roomId = id.substring(id.indexOf(":") + 1);
                        roomKey = "room:" + roomId;
                        if (jedis0.hget(roomKey, "gpid") != null) {
                            // Missing or empty player lists are skipped before maxPlayers is read.
                            // A qualifying room without maxPlayers makes parseInt throw into the
                            // outer catch.
                            String players1 = jedis0.hget(roomKey, "players");
                            if (players1 != null && !players1.equals("[]")) {
                                String players = jedis0.hget(roomKey, "players");
                                players = players.substring(1, players.length() - 1);
                                String[] playerIds1 = players.split(",");
                                String robotSql = "SELECT id FROM `account` WHERE jiqiren=9998";
                                ITArray robots = DataBase.use().executeQueryByTArray(robotSql);
                                String maxPlayers = jedis0.hget(roomKey, "maxPlayers");
                                if (Integer.parseInt(maxPlayers) == 2 && playerIds1.length == 1) {
                                    for (int i = 0; i < playerIds1.length; i++) {
                                        String player = playerIds1[i];
                                        List<Integer> robotIdsList = new ArrayList<>();
                                        for (int j = 0; j < robots.size(); j++) {
                                            robotIdsList.add(robots.getTObject(j).getInt("id"));
                                        }
                                        roomKey = "room:" + roomId;
                                        String gpid2 = jedis0.hget(roomKey, "gpid");
                                        String playKey2 = "g{" + groupId + "}:play:" + gpid2;
                                        // Read for the play of this room in groupId. If the field
                                        // is absent, parseInt(null) throws NumberFormatException,
                                        // which ends tcp_test.
                                        String leftover_robot1 = jedis11.hget(playKey2, "leftover_robot");
                                        if (!robotIdsList.contains(Integer.parseInt(player))) {
                                            if (Integer.parseInt(gpid2) == pid) {
                                                if (Integer.parseInt(leftover_robot1) > 0) {
                                                    AccountBusiness accountBusiness = new AccountBusiness();
                                                    if (jedis0.keys("{user}:" + playerId + "_token").size() != 0) {
                                                        Set<String> keys1 = jedis0.keys("{user}:" + playerId + "_token");
                                                        if (keys1 != null) {
                                                            Set<String> keys = jedis0.smembers("{user}:" + playerId + "_token");
                                                            List<String> keyList = new ArrayList<>(keys);

                                                            session = "{user}:" + playerId;
                                                            token = keyList.get(0);
                                                        } else {
                                                            ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                                            token = object.getString("token");
                                                            session = accountBusiness.getSession();
                                                        }
                                                    } else {
                                                        ITObject object = accountBusiness.idPasswordLogin(playerId, password);
                                                        token = object.getString("token");
                                                        session = accountBusiness.getSession();
                                                    }
                                                    // The room key is rebuilt here because roomKey was
                                                    // overwritten within this same loop iteration.
                                                    String roomKey1 = "room:" + roomId;
                                                    String group = jedis0.hget(roomKey1, "group");
                                                    GroupRoomBusiness.joinRoom(Integer.parseInt(group), roomKey1, session, null);
                                                    joinRoom(playerId);
                                                    ready();
// 更新数据库状态为已进入房间
                                                    String sql = String.format("UPDATE `account` SET start = %d WHERE id = %d", 1, playerId);
                                                    DataBase.use().executeUpdate(sql);
                                                    // pid equals this room's gpid by the check above, so
                                                    // this is the same hash as the room's play in
                                                    // groupId.
                                                    String playKey1 = "g{" + groupId + "}:play:" + pid;
                                                    Integer key = Integer.valueOf(pid);
                                                    count.put(key, count.getOrDefault(key, 0) + 1);
                                                    jedis11.hincrBy(playKey1, "leftover_robot", -1);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null client or a parse error, ends the whole sequence here
            // with a printed stack trace. Steps already done, such as joins and counter updates,
            // are not undone.
            e.printStackTrace();
        } finally {
            // Both pooled connections are returned on every path. The registered listeners open
            // their own connections and never use these.
            jedis11.close();
            jedis0.close();
        }
    }


    /**
     * For command 812, stores the push's card as text in the card field. Any other command, or a
     * null param, changes nothing. Always returns null.
     */
    public String drawCard(String command, Message message) {
        if (command.equalsIgnoreCase("812")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            card = param.getString("card");
        }
        return null;
    }

    /**
     * Only checks for a missing param, keeps no state, and returns null in every case.
     */
    public static String changePlayer(String command, Message message) {
        if (command.equalsIgnoreCase("820")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
        }
        return null;
    }

    /**
     * Adds the 819 card to cardInhand only when the push's seat equals this robot's seat. Draws
     * for other seats and pushes without a seat are ignored. Before the first 811 the seat is 0,
     * so only seat 0 draws would be kept.
     */
    public String getCard(String command, Message message) {
        if (command.equalsIgnoreCase("819")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            if (param.getInt("seat") != null) {
                if (seat == param.getInt("seat")) {
                    cardInhand.add(param.getInt("card"));
                }
            }
        }
        return null;
    }

    /**
     * Takes the 811 deal: stores seat and appends every card in card_list to what cardInhand
     * already holds. If the hand then has more than 13 cards, one is played at once through
     * outCard. Example: 14 cards gives size 14 > 13, so the first card is discarded immediately;
     * with 13 nothing is sent.
     */
    public String cardInHead(String command, Message message, String wanfaId) {
        if (command.equalsIgnoreCase("811")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            seat = param.getInt("seat");
            ITArray cardList = param.getTArray("card_list");
            for (int i = 0; i < cardList.size(); i++) {
                cardInhand.add(cardList.getInt(i));
            }
            if (cardInhand.size() > 13) {
                outCard(command, message, wanfaId);
            }
        }
        return null;
    }

    /**
     * Always discards the front of cardInhand, the earliest-added card still held, and removes it
     * locally before sending 611 with session,token, card and card1 0. The card sent is read
     * before the removal, so it is the same one. An empty hand throws IndexOutOfBoundsException.
     * The response is ignored.
     */
    public String outCard(String command, Message message, String wanfaId) {
        ITObject params = TObject.newInstance();
        params.putString("session", session + "," + token);
        params.putInt("card1", 0);
        params.putInt("card", cardInhand.get(0));
        cardInhand.remove(0);
        client.send("611", params, response -> {
        });
        return null;
    }

    //解析tip_list获取tip和opcard
    public String actionCard(ITObject param) {
        // Only the first entry of tip_list is used: its type picks the reply, and its first opcard
        // is the card claimed. For types 2, 3, 4, 5 and 6 the reply carries session, qi 0 and id
        // 1. Any other type, including a missing or empty tip_list where type stays 0, sends 612
        // with an empty object.
        ITArray tipList = param.getTArray("tip_list");
        int id = 0;
        int type = 0;
        int opcard = 0;
        ITObject params = TObject.newInstance();
        if (tipList != null && tipList.size() > 0) {
            // The element is cast to TObject. Later tips in the list are never read.
            TObject firstTip = (TObject) tipList.get(0).getObject(); // 获取第一个元素
            id = firstTip.getInt("id");
            type = firstTip.getInt("type");

            // 获取opcard
            opcard = firstTip.getTArray("opcard").getInt(0); // 取第一个元素
        }
        // Types 2, 3, 4 and 5 call Util.removeCard on cardInhand with opcard and counts 2, 3, 4
        // and 1; type 6 removes nothing. Example: type 3 with opcard 21 calls
        // removeCard(cardInhand, 21, 3).
        if (type == 2) {//碰
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(cardInhand, opcard, 2);

        } else if (type == 6) {//胡
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
        }else if (type==3){//明杠
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(cardInhand, opcard, 3);

        }else if (type==4){//接杠
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(cardInhand, opcard, 4);
        } else if (type == 5) {//过
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(cardInhand, opcard, 1);
        }

        // Sent even when no branch filled params, so an unknown tip type still gets a reply.
        client.send("612", params, response -> {
        });
        return null;
    }

    /**
     * Collects every key matching pattern with SCAN, asking for about 100 keys per step, until
     * Redis returns cursor 0. Unlike KEYS, it does not make the server answer in one long call.
     * The HashSet removes keys that SCAN may report more than once.
     */
    public Set<String> scanRooms(Jedis jedis, String pattern) {
        Set<String> keys = new HashSet<>();
        String cursor = "0";
        ScanParams scanParams = new ScanParams().match(pattern).count(100);

        do {
            ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
            keys.addAll(scanResult.getResult());
            // The cursor is compared as text; "0" marks the end of a full iteration, and the loop
            // exits only then.
            cursor = String.valueOf(scanResult.getCursor());
        } while (!cursor.equals("0"));

        return keys;
    }

    /**
     * 补杠操作
     */
    public void buGang(ITObject param) {
        // 获取卡牌
        Integer card = param.getInt("card");

        // 创建新的请求参数
        ITObject params = TObject.newInstance();
        // Replies 839 with the card taken from the 838 push. Unlike the other requests in this
        // class, it carries no session.
        params.putInt("card", card);

        // 发送操作请求
        client.send("839", params, response -> {
        });
    }


    /**
     * Waits one second, then sends 1003 with session,token. An interrupted sleep is printed and
     * the request still goes out. It needs client to be set, so it must follow tcp_test's connect.
     */
    public String ready() {
        try {
            Thread.sleep(1000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ITObject params = TObject.newInstance();
        params.putString("session", session + "," + token);
        // The callback does nothing, so a refused ready is not noticed here.
        this.client.send("1003", params, new ICallback<MessageResponse>() {
            @Override
            public void action(MessageResponse messageResponse) {
            }
        });
        return null;
    }

    /**
     * Waits five seconds, copies this robot's session and token into all five game handlers, then
     * sends 1002 with session,token. If the sleep is interrupted, the rest of the try is skipped,
     * so the handlers keep their old values and nothing is sent.
     */
    public String joinRoom(int playerId) {
        try {
            Thread.sleep(5000);
            huNanHongZhong.session = huNanZhuanZhuan.session = huNanFangPaoFa.session = huNanPaoDeKuai.session = huNanChangSha.session = session;
            huNanHongZhong.token = huNanZhuanZhuan.token = huNanFangPaoFa.token = huNanPaoDeKuai.token = huNanChangSha.token = token;
            ITObject params = TObject.newInstance();
            params.putString("session", session + "," + token);
            // The callback reads tableInfo from the response and discards it; no state is updated
            // from the reply.
            this.client.send("1002", params, response -> response.messageData.param.getTObject("tableInfo"));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static pause used before replies. An interruption is printed and swallowed, so the caller
     * always carries on after it.
     */
    public static void sleepTime(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
