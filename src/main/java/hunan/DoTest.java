/*
 * Assigns robot ids to play ids taken from the command line and starts each robot through
 * JiQiRens.tcp_test. main packs the group id, its play ids and the robot ids into TArrays stored
 * under "groupid" and "robotIds" on the object GroupDatas.getData returns, then calls doTest,
 * which reads them back via get. doTest gives robots out in order to plays whose Redis hash has a
 * leftover_robot field. It then clears both arrays and resets the static counters.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TDataType;
import com.taurus.core.entity.TDataWrapper;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import redis.clients.jedis.Jedis;

import taurus.client.TaurusClient;
import taurus.util.GroupDatas;

public class DoTest {


    public static List<Integer> cardInhand = new ArrayList<>();
    private static final Logger log = Logger.getLogger(DoTest.class);
    public static String card = "";
    public static int seat = 0;
    public static int playerId = 0;
    public static String password = "123456";
    public static String session = "";
    public static String token = "";
    public static String wanfaId = "";
    public static TaurusClient client = null;

    public static TObject datas = null;

    static final void get() {
        datas = GroupDatas.getData();
    }

    public static int groupId = 0;

    public static String roomId = "";

    public static int count = 0;

    // 启动：<圈子id> <玩法id>[,<玩法id>...] <机器人id>[,<机器人id>...]
    public static void main(String[] args) throws Exception {
        // Expects three arguments: a group id, comma-separated play ids and comma-separated robot
        // ids. A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric id
        // throws NumberFormatException.
        ITArray playIds = TArray.newInstance();
        for (String id : args[1].split(",")) {
            playIds.addInt(Integer.parseInt(id));
        }
        // Example: arguments 100 1,2 5001,5002 yield groupid [{"100": [1, 2]}] and robotIds [5001,
        // 5002], with one group object keyed by the id string.
        TObject group = TObject.newInstance();
        group.putTArray(args[0], playIds);
        ITArray groupid = TArray.newInstance();
        groupid.addTObject(group);
        ITArray robotIds = TArray.newInstance();
        for (String id : args[2].split(",")) {
            robotIds.addInt(Integer.parseInt(id));
        }
        GroupDatas.getData().putTArray("groupid", groupid);
        GroupDatas.getData().putTArray("robotIds", robotIds);
        new DoTest().doTest();
    }

    // 测试代码
    public String doTest() throws Exception {
        get();
        ITArray group = datas.getTArray("groupid");
        // The connection is taken before the try, so the finally block always has one to close.
        Jedis jedis11 = Redis.use("group1_db11").getJedis();
        try {
            if (group.size() != 0) {
                log.info("数据--------{}", datas);
                ITArray robotIds = datas.getTArray("robotIds");
                int robotIndex = 0;
                for (int i = 0; i < group.size(); i++) {
                    TDataWrapper tDataWrapper = group.get(i);
                    if (tDataWrapper.getTypeId() == TDataType.TOBJECT) {
                        TObject roomObj = (TObject) tDataWrapper.getObject();
                        Set<String> keySet = roomObj.getKeys();
                        for (String groupIdStr : keySet) {
                            int currentGroupId = Integer.parseInt(groupIdStr);
                            ITArray roomArray = roomObj.getTArray(groupIdStr);
                            // robotIndex spans every group and play, so each robot id is used at
                            // most once per call, and the loop stops early once the robots run
                            // out.
                            for (int j = 0; j < roomArray.size() && robotIndex < robotIds.size(); j++) {
                                int currentPlayId = roomArray.getInt(j);
                                int currentPlayerId = robotIds.getInt(robotIndex);
                                System.out.println("玩家id: " + currentPlayerId + ", 玩法id: " + currentPlayId + ", 圈子id: " + currentGroupId);
                                JiQiRens jiQiRen = new JiQiRens();
                                String playKey = "g{" + groupIdStr + "}:play:" + currentPlayId;
                                // A robot is used up only when the play's hash has a
                                // leftover_robot field; otherwise the same robot is offered to the
                                // next play id. Example: robots [5001, 5002] and plays 1 and 2,
                                // where only play 2 has the field, give 5001 to play 2 and leave
                                // 5002 unassigned.
                                if (jedis11.hget(playKey, "leftover_robot") != null) {
                                    jiQiRen.tcp_test(currentPlayerId, currentPlayId, currentGroupId);
                                    robotIndex++; // 成功分配后才增加索引
                                }
                            }
                        }
                    }
                }
                datas.getTArray("robotIds").clear();
                datas.getTArray("groupid").clear();
                playerId = 0;
                roomId = "";
                groupId = 0;
                count = 0;
            }
        } finally {
            jedis11.close();
        }

        return "";
    }
}
