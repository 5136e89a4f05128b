package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.cyvilin.game.Player;
import server.BackendServer;

/**
 * B4: the statistics logs (init log, game info logs, heartbeat log) and the debug logs with their SQLite retry, from
 * MainActivity and UnityToJavaSDK against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    /** B4: after init the sdk-init log goes out, then the heartbeat log every period the statistics server gives. */
    @Test
    public void initLogThenHeartbeat() {
        BackendServer.setLogPeriodSeconds(1);
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("SetGameInfo", "1", "role1", "Mage", "3", "0", "srv1", "Server 1", "0");
        assertNotNull(awaitPost(p, 15000, "\"logKey\":\"sdk-init\""));
        assertNotNull(awaitPost(p, 1000, "\"logKey\":\"role-register\"", "\"roleId\":\"role1\""));
        String heartbeat = awaitPost(p, 3000, "\"logKey\":\"heart-beat\"", "\"period\":1");
        assertNotNull(heartbeat);
        assertTrue(heartbeat, heartbeat.contains("\"roleLevel\":\"3\""));
    }

    /** B4: a 116 log is a debug log; sent while the server is down it is kept in SQLite and sent on the next start. */
    @Test
    public void debugLogKeptAndResent() {
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        assertNotNull(awaitPost(p, 15000, "\"logKey\":\"sdk-init\""));
        p.call("StatisticsAnalytics_akasha", "{\"logID\":\"116\",\"logKey\":\"sdk-check\",\"checkKey\":\"first\"}");
        assertNotNull(awaitDebugLog(p, "first"));

        BackendServer.setReachable(false);
        p.call("StatisticsAnalytics_akasha", "{\"logID\":\"116\",\"logKey\":\"sdk-check\",\"checkKey\":\"second\"}");
        p.pump(1500);
        BackendServer.setReachable(true);
        p.pump(1500);
        assertEquals(null, awaitDebugLog(p, "second"));
        // the next start: SendInitStatistics makes the sender, which first sends what SQLite kept
        new Brasaria_Statistics_SendDebugLogs(p.activity).ReSendLogs();
        assertNotNull(awaitDebugLog(p, "second"));
    }

    private static String awaitDebugLog(Player p, String part) {
        for (int i = 0; i < 30; i++) {
            for (String log : BackendServer.debugLogs()) {
                if (log.startsWith("116 ") && log.contains(part)) {
                    return log;
                }
            }
            p.pump(100);
        }
        return null;
    }

    private static String awaitPost(Player p, long ms, String... parts) {
        long end = System.currentTimeMillis() + ms;
        do {
            List<String> posts = BackendServer.statisticsPosts();
            for (String post : posts) {
                boolean all = true;
                for (String part : parts) {
                    all &= post.contains(part);
                }
                if (all) {
                    return post;
                }
            }
            p.pump(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
