/*
 * Runs the static main of each listed taurus.util class through reflection with no arguments,
 * capturing standard output. Each run must print text containing the expected fragment. Standard
 * output is restored after each run and again in finally, even when an assertion fails.
 */
package taurus.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

// Every demo main of taurus.util runs to its end and prints its result.
public class DemoMainsTest {

    @Test
    public void demoMainsPrintTheirResults() throws Exception {
        // A LinkedHashMap, so the mains run in the listed order.
        Map<Class<?>, String> results = new LinkedHashMap<>();
        results.put(ChangShaSuanFaTest.class, "outcard:105");
        results.put(TryPutCard.class, "{101=0, 102=0, 103=0, 106=0, 203=0, 107=0, 204=0, 108=0, 205=0, 109=0, 206=0}");
        results.put(ChangshaWinSplitCard.class, "map:{cardResiue=[103, 205, 208], remainingMelds=2}");
        results.put(TingPaiChecker.class, "普通胡牌听牌: 3筒 6筒");
        results.put(ChangshaMahjongAI.class, "推荐出牌: 6万");
        results.put(TinHuChi.class, "碰之后的孤章数量    4");
        results.put(zuixin.class, "推荐出牌: 1万");
        results.put(test99.class, "258将牌候选(5张)");
        results.put(Paixing.class, "false");
        results.put(WinCard.class, "false");
        results.put(ai.class, "推荐出牌: 9筒");
        results.put(test1.class, "[]");
        PrintStream out = System.out;
        try {
            for (Map.Entry<Class<?>, String> result : results.entrySet()) {
                ByteArrayOutputStream printed = new ByteArrayOutputStream();
                System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
                // The null target works because main is static, and the cast makes the empty array
                // a single argument rather than the argument list.
                result.getKey().getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                // Restored before asserting, so a failure message prints to the real output.
                System.setOut(out);
                String text = printed.toString(StandardCharsets.UTF_8);
                assertTrue(result.getKey().getSimpleName() + " printed:\n" + text, text.contains(result.getValue()));
            }
        } finally {
            System.setOut(out);
        }
    }
}
