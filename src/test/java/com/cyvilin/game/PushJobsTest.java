package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import server.BackendServer;

/** Push (B9): the FCM token upload, a data message's notification and its tap through the receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** Waits up to ms for the first entry of list() that holds text. */
    private static String awaitEntry(Player p, java.util.function.Supplier<List<String>> list, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            for (String s : list.get()) {
                if (s.contains(text)) return s;
            }
            p.pump(200);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Hands a data message to the service the manifest registers for FCM; returns the notification it shows. */
    private static Notification deliver(Player p, Map<String, String> data) throws Exception {
        String name = p.activity.getPackageManager().queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(p.activity.getPackageName()), 0).get(0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        List<Notification> shown = shadowOf((NotificationManager) p.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    /** Taps the notification and returns the activity its broadcast's receiver started. */
    private static Intent tap(Player p, Notification n) throws Exception {
        n.contentIntent.send();
        p.pump(300);
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Map<String, String> message(String pushId, String command, String content) {
        Map<String, String> data = new HashMap<>();
        data.put("pushId", pushId);
        data.put("pushMsg", "Event " + pushId);
        if (command != null) data.put("command", command);
        if (content != null) data.put("commandContent", content);
        return data;
    }

    // B9: the device's FCM token reaches the push server for this device, Google as the cooperator.
    @Test
    public void b9_fcmTokenUploaded() throws Exception {
        Player p = new Player();
        p.init();
        p.call("Login");
        assertEquals(1, p.await("Login", 15000).getInt("code"));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        String entry = awaitEntry(p, BackendServer::pushTokens, token, 10000);
        assertEquals(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId() + " " + token + " GOOGLE com.cyvilin.game 100100010101",
                entry.substring(0, entry.lastIndexOf(' ')));
    }

    // B9: a data message shows a notification; its tap opens the URL it names and logs the click (70002).
    @Test
    public void b9_dataMessageNotificationOpensUrl() throws Exception {
        Player p = new Player();
        p.init();
        Notification n = deliver(p, message("p1", "2", "https://game.test/event"));
        assertEquals("Event p1", n.extras.getString(Notification.EXTRA_TEXT));

        Intent opened = tap(p, n);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.test/event", opened.getDataString());
        String log = awaitEntry(p, BackendServer::pushLogs, "\"pushId\":\"p1\"", 5000);
        assertTrue(log, log.contains("\"logId\":\"70002\"") && log.contains("210339000214000051014300"));
    }

    // B9: command 3 opens the URI with no action; no command opens the game's launcher activity (the
    // running activity, by its class name).
    @Test
    public void b9_uriAndGameCommands() throws Exception {
        Player p = new Player();
        p.init();
        Intent uri = tap(p, deliver(p, message("p2", "3", "cyvilin://gift/7")));
        assertNull(uri.getAction());
        assertEquals("cyvilin://gift/7", uri.getDataString());

        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent game = tap(p, deliver(p, message("p3", null, null)));
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, game.getAction());
    }
}
