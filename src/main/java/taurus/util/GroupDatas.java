/*
 * A single shared TObject is created once; getData returns that same mutable instance.
 */
package taurus.util;

import com.taurus.core.entity.TObject;

// 机器人要进入的圈子、玩法和机器人id：groupid [{"圈子id": [玩法id]}]，robotIds [机器人id]
public class GroupDatas {
    private static final TObject data = TObject.newInstance();

    public static TObject getData() {
        return data;
    }
}
