/*
 * Decides whether to take a gang by counting copies of the card in hand against the count the gang
 * type needs.
 */
package taurus.util;

import com.game.Util;

import java.util.List;

// 转转麻将算法：出牌、摸牌分析、听牌和碰牌判断同红中，另加杠牌判断
public class ZhuanZhuanSuanFaTest extends HongZhongSuanFaTest {

    // type 3 接杠（手中要有3张），4 自杠（4张），5 碰后补杠（1张）
    public boolean shouldGang(int card, List<Integer> currentHand, int type) {
        int need = type == 3 ? 3 : type == 4 ? 4 : 1;
        return Util.cardNum(card, currentHand) >= need;
    }
}
