/*
 * Runs robot 101 against scripted servers for HongZhong (22) and ZhuanZhuan (108) and checks the
 * sent commands, the played cards and the qi flags of each 612. The remaining tests check peng,
 * gang, discard-to-ting and single-card win decisions on fixed hands.
 */
package hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import taurus.util.HongZhongSuanFaTest;
import taurus.util.ZhuanZhuanSuanFaTest;

// HongZhong (22) and ZhuanZhuan (108) played through the game server stand-in.
public class HongZhongZhuanZhuanTest extends Robot {
    @Test
    public void hongZhongPlaysItsScript() throws Exception {
        Robot.reset("22", 2);
        server = Robot.server(6421, "hongzhong.txt");
        Robot.startRobot();
        Robot.waitFor(server, "1003", 2);
        assertEquals("2", Robot.leftover());
        assertEquals(0, Robot.accountStart(101));
        List<String> got = Robot.waitFor(server, "1005", 1);
        assertEquals(Arrays.asList("1002", "1003", "611", "611", "612", "611", "612", "1003", "1005"), Robot.commands(got));
        Robot.assertPlaysHeld(got);
        // 309 is the first card played, and that 611 must reuse the session string the robot sent
        // with 1002.
        assertEquals("309", Robot.values(got, "611", "card").get(0));
        assertEquals(Robot.values(got, "1002", "session").get(0), Robot.values(got, "611", "session").get(0));
        // The first 612 takes a tip (qi 0) and the second passes (qi 1).
        assertEquals(Arrays.asList("0", "1"), Robot.values(got, "612", "qi"));
        Robot.until(() -> Robot.rooms().isEmpty());
    }

    @Test
    public void zhuanZhuanPlaysItsScript() throws Exception {
        Robot.reset("108", 2);
        server = Robot.server(6108, "zhuanzhuan.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1003", 2);
        assertEquals(Arrays.asList("1002", "1003", "611", "611", "612", "611", "612", "612", "1003"), Robot.commands(got));
        Robot.assertPlaysHeld(got);
        assertEquals(Arrays.asList("0", "0", "1"), Robot.values(got, "612", "qi"));
        Robot.until(() -> Robot.accountStart(101) == 0);
    }

    @Test
    public void pengTakenOnlyOnAPairOutsideASequence() {
        List<Integer> hand = Arrays.asList(101, 102, 103, 104, 105, 106, 201, 201, 203, 203, 207, 208, 412);
        HongZhongSuanFaTest hongZhong = new HongZhongSuanFaTest();
        // 201 is a pair standing apart from any run, while 101 is held once and sits in the 101
        // 102 103 run.
        assertTrue(hongZhong.shouldPong(201, hand));
        assertFalse(hongZhong.shouldPong(101, hand));
    }

    @Test
    public void gangPassedWhenTheHandCannotMakeIt() {
        ZhuanZhuanSuanFaTest zhuanZhuan = new ZhuanZhuanSuanFaTest();
        // Type 3 needs 3 copies, so three 104s pass and two 203s fail. Type 4 needs 4, so three
        // 104s fail. Type 5 needs 1, so one 201 passes.
        assertTrue(zhuanZhuan.shouldGang(104, Arrays.asList(104, 104, 104, 201), 3));
        assertFalse(zhuanZhuan.shouldGang(203, Arrays.asList(203, 203, 201), 3));
        assertFalse(zhuanZhuan.shouldGang(104, Arrays.asList(104, 104, 104, 201), 4));
        assertTrue(zhuanZhuan.shouldGang(201, Arrays.asList(201, 203), 5));
    }

    @Test
    public void hongZhongFindsTheDiscardsThatLeaveATing() {
        HongZhongSuanFaTest hongZhong = new HongZhongSuanFaTest();
        // The keys are the discards that leave a ting. Both 205 and 209 qualify, since each leaves
        // the other as a single wait beside three complete runs.
        assertEquals(new HashSet<>(Arrays.asList(205, 209)), hongZhong.findDiscardToTing(
                Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 201, 202, 203, 205, 209)).keySet());
        // a test card wins only a hand that it completes
        assertTrue(hongZhong.verifySingleCardCanWin(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 201, 202, 203, 205),
                205, 0, Arrays.asList()).canWin);
        // A hand of scattered odd cards stays unwinnable with 309 added.
        assertFalse(hongZhong.verifySingleCardCanWin(Arrays.asList(101, 103, 105, 107, 109, 202, 204, 206, 208, 301, 303, 305, 307),
                309, 0, Arrays.asList()).canWin);
    }
}
