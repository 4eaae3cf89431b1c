/*
 * Runs robot 101 against a scripted server for game 10 and checks the requests it sends, then
 * checks ChangSha chow, peng, gang and ting decisions on fixed hands. The script test relies on
 * Redis and database state set by Robot.reset. The ting-count test relies on static fields of
 * TinHuChi.
 */
package hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taurus.core.entity.TArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import taurus.util.ChangShaSuanFaTest;
import taurus.util.ChangshaWinSplitCard;
import taurus.util.TinHuChi;

// ChangSha (10) played through the game server stand-in, and the decisions that its tips rest on.
public class ChangShaTest extends Robot {
    @Test
    public void changShaPlaysItsScript() throws Exception {
        Robot.reset("10", 2);
        server = Robot.server(6311, "changsha.txt");
        Robot.startRobot();
        Robot.waitFor(server, "1003", 2);
        // After the second 1003 the play's leftover count is back at 2 and account 101's start
        // column is 0.
        assertEquals("2", Robot.leftover());
        assertEquals(0, Robot.accountStart(101));
        List<String> got = Robot.waitFor(server, "1005", 1);
        assertEquals(Arrays.asList("1002", "1003", "611", "612", "611", "612", "611", "612", "612", "612", "612", "612", "1003", "1005"),
                Robot.commands(got));
        Robot.assertPlaysHeld(got);
        // Each list holds one value per 612, in send order.
        assertEquals(Arrays.asList("1", "2", "3", "0", "1", "1", "1"), Robot.values(got, "612", "id"));
        // A 612 with no qi key shows as "null", because String.valueOf of the missing JsonElement
        // is used. The pair qi 1 with id 0 is the pass that actionCard sends by default.
        assertEquals(Arrays.asList("0", "0", "0", "1", "0", "null", "0"), Robot.values(got, "612", "qi"));
        Robot.until(() -> Robot.rooms().isEmpty());
    }

    /**
     * Shared by the decision tests: it holds a 209 pair, a single 204 and only two 105s.
     */
    private final List<Integer> hand = Arrays.asList(101, 102, 103, 105, 105, 107, 108, 201, 201, 204, 206, 209, 209);
    private final ChangShaSuanFaTest changSha = new ChangShaSuanFaTest();

    @Test
    public void chiTakenWhenItMakesANewSequence() {
        // 205 joins 204 and 206 into a run, while 104 would only join the 101 to 105 cards.
        assertTrue(changSha.shouldChow(205, hand));
        assertFalse(changSha.shouldChow(104, hand));
    }

    @Test
    public void pengTakenOnAPairOnly() {
        assertTrue(changSha.shouldPong(209, hand));
        assertFalse(changSha.shouldPong(204, hand));
    }

    @Test
    public void gangTakenWithThreeInHand() {
        // Three 105s in hand allow the gang, while the shared hand has two.
        assertTrue(changSha.shouldGang(105, Arrays.asList(105, 105, 105, 101)));
        assertFalse(changSha.shouldGang(105, hand));
    }

    private static List<Integer> cards(Integer... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    private static TArray opcard(int... cards) {
        TArray opcard = TArray.newInstance();
        Arrays.stream(cards).forEach(opcard::addInt);
        return opcard;
    }

    // ready on 109 with the 102 pair as its 2-5-8 pair: a peng of 102, or a chi of 208 with 206 207, leaves no ting
    @Test
    public void readyHandBrokenByPengOrChiIsScatteredTing() {
        List<Integer> ready = Arrays.asList(102, 102, 106, 107, 108, 109, 109, 204, 205, 206, 207, 208, 209);
        // The five empty lists stand for table groups with nothing visible, and sanTing is read
        // from the returned object.
        assertTrue(ChangShaSuanFaTest.pingguPeng(true, 102, opcard(102), new ArrayList<>(ready), 0,
                cards(), cards(), cards(), cards(), cards()).getBoolean("sanTing"));
        assertTrue(ChangShaSuanFaTest.pingguChi(true, 208, opcard(206, 207), new ArrayList<>(ready), 0,
                cards(), cards(), cards(), cards(), cards()).getBoolean("sanTing"));
    }

    @Test
    public void tingChecksFindOnlyTheWinningCardsInEverySuit() {
        // waits on 205 alone
        assertEquals(Arrays.asList(205), ChangShaSuanFaTest.handscardshifoutingpai(
                cards(101, 102, 103, 104, 105, 106, 107, 108, 109, 201, 202, 203, 205), cards(), cards(), cards()));
        // playing 209 leaves a wait on 303
        assertEquals(Arrays.asList(209), ChangshaWinSplitCard.checktingpai(
                cards(101, 102, 103, 104, 105, 106, 107, 108, 109, 301, 302, 305, 305, 209)));
    }

    @Test
    public void fewerTingsThanLastAreNotMore() {
        // lastTingCount is static and carries over between calls, so it is zeroed first. The
        // second call then compares against the count stored by the first.
        TinHuChi.lastTingCount = 0;
        TinHuChi.analyzeTingDetails(cards(101, 102, 103, 104, 105, 106, 107, 108, 109, 201, 202, 203, 205), false);
        assertTrue(TinHuChi.isMoreThanLast);
        TinHuChi.analyzeTingDetails(cards(101, 102, 103, 104, 105, 106, 107, 108, 109, 201, 201, 203, 205), false);
        assertFalse(TinHuChi.isMoreThanLast);
    }
}
