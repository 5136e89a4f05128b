package brasaria.android.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cyvilin.game.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import brasaria.android.account.Brasaria_HasNotchInScreen;
import brasaria.android.account.Brasaria_Regist_Individual;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.ImageUtil;
import brasaria.android.channels.aliyun.Brasaria_aliyun_AnalyticsLayout;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.uitls.Brasaria_Permission;
import com.cyvilin.game.MainActivity;
import com.google.android.our.downloaderobb.Brasaria_Google_Downloader_Service;
import com.google.android.our.downloaderobb.Brasaria_Google_Downloader_UpdateDialog;

/**
 * B12 network diagnosis, B13 OBB download, B14 HelpShift, B15 rewarded ad and B16 public helpers. B12 and B15 go
 * through the channel manager, so they need the channel that channels.Info.Brasaria_Channels_Info names to load.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJobsTest {

    private final List<String[]> engine = new ArrayList<>();

    /** The engine bridge, initialised with the player's consent; what the SDK sends the engine lands in engine. */
    private Player bridge() {
        Player p = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        Brasaria_GameEntry.SetGameEngineMessageListener((method, param) -> {
            synchronized (engine) {
                engine.add(new String[] { method, param });
            }
        });
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(500);
        if (p.dialog() != null) p.tap("brasaria_protocol_show_agree_button");
        p.pump(1500);
        return p;
    }

    private String engineMessage(Player p, String method, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            synchronized (engine) {
                for (String[] m : engine) if (m[0].equals(method)) return m[1];
            }
            p.pump(50);
        }
        return null;
    }

    /**
     * B12: the diagnosis with display opens the result dialog with a line per target and its probes; copy puts the
     * text on the clipboard, return closes it. A second run within the same minute is refused.
     */
    @Test
    public void networkDiagnosis_resultDialogCopiesAndCloses_secondRunInTheMinuteRefused() {
        Player p = bridge();
        String targets = "[{\"title\":\"game\",\"host\":\"127.0.0.1\",\"ping\":\"1\",\"tcp_ping\":\"1\",\"tcp_port\":\"18090\","
                + "\"http\":\"0\",\"http_url\":\"\"}]";
        p.call("Brasaria_NetworkDiagnosis", targets, "{\"roleId\":\"r1\"}", "1");
        p.pump(300);
        Dialog d = p.dialog();
        assertTrue(String.valueOf(d), d instanceof Brasaria_aliyun_AnalyticsLayout);
        String text = p.texts().toString();
        assertTrue(text, text.contains("\"title\":\"game\"") && text.contains("\"ping\"") && text.contains("\"tcp_ping\""));
        p.tap("brasaria_aliyun_network_copy");
        ClipboardManager cm = (ClipboardManager) p.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("\"title\":\"game\""));
        p.tap("brasaria_aliyun_network_return");
        assertNull(p.dialog());

        p.call("Brasaria_NetworkDiagnosis", targets, "", "1");
        p.pump(300);
        assertNull(p.dialog());
    }

    /**
     * B15: ShowAdmobRewardedAd without an ad plug-in opens the test dialog; closing it reports the video completed
     * and closed to the engine.
     */
    @Test
    public void rewardedAd_testDialogClose_reportsCompletedAndClosedToTheEngine() {
        Player p = bridge();
        p.call("Brasaria_Channel_Spreads", "ShowAdmobRewardedAd", "");
        p.pump(300);
        AlertDialog d = (AlertDialog) p.dialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        p.pump(300);
        String first = engineMessage(p, "Callback_AdmobRewardedAd", 2000);
        assertNotNull(first);
        assertTrue(first, first.contains("VideoAdCompleted"));
        assertFalse(d.isShowing());
    }

    /**
     * B13: an expansion file of the right size is checked entry by entry, the dialog closes and the game is told it is
     * there; a missing one starts the download service, which can't reach Google Play: "Download failed" with retry,
     * and a retry fails the same way. A file of the right size that is no zip fails the check.
     */
    @Test
    public void obbDownload_validFileClosesTheDialog_missingFileFailsWithRetry_badFileFails() throws Exception {
        Player p = new Player();
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + p.activity.getPackageName()
                + "/main.7." + p.activity.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data/level1.bin"));
            zip.write(new byte[300 * 1024]);
        }
        AtomicReference<Boolean> result = new AtomicReference<>();
        Brasaria_Google_Downloader_UpdateDialog d = new Brasaria_Google_Downloader_UpdateDialog(p.activity, result::set);
        d.show(true, 7, obb.length(), false);
        for (int i = 0; i < 100 && result.get() == null; i++) p.pump(50);
        assertEquals(Boolean.TRUE, result.get());
        assertFalse(d.isShowing());

        Brasaria_Google_Downloader_Service service = Robolectric.buildService(Brasaria_Google_Downloader_Service.class)
                .create().startCommand(0, 1).get();
        shadowOf(p.activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(p.activity, Brasaria_Google_Downloader_Service.class), service.onBind(null));
        d = new Brasaria_Google_Downloader_UpdateDialog(p.activity, result::set);
        d.show(true, 8, 1000, true);
        p.pump(300);
        assertTrue(p.texts().toString(), p.texts().contains("Download failed"));
        assertEquals(View.VISIBLE, p.view("brasaria_googleobb_upadate_button_retry").getVisibility());
        p.tap("brasaria_googleobb_upadate_button_retry");
        assertTrue(p.texts().contains("Download failed"));
        d.dismiss();

        result.set(null);
        long size = obb.length();
        new FileOutputStream(obb).write(new byte[(int) size]);
        d = new Brasaria_Google_Downloader_UpdateDialog(p.activity, result::set);
        d.show(true, 7, size, false);
        p.pump(1000);
        assertTrue(d.isShowing());
        assertTrue(p.texts().toString(), p.texts().contains("Download failed"));
        assertNull(result.get());
    }

    /**
     * B14: with the role of SetGameInfo the player opens a support conversation tagged as asked, and the FAQs as the
     * same player; after logout the FAQs open for nobody.
     */
    @Test
    public void helpShift_supportAndFaqsOpenForTheRoleSet_logoutForgetsIt() throws Exception {
        Player p = new Player();
        assertNotNull(p.init());
        p.call("Login");
        assertEquals(1, p.await("Login", 10000).getInt("code"));
        p.call("SetGameInfo", "2", "role7", "Knight", "12", "0", "srv3", "Server 3", "1");
        p.pump(500);
        Brasaria_Base_HelpShift.Channel_Spreads("helpShift_openServiceDialog", "pay");
        p.pump(300);
        String conversation = p.texts().toString();
        assertTrue(conversation, conversation.contains("Helpshift: Conversation") && conversation.contains("user: Knight (role7)")
                && conversation.contains("language: zh") && conversation.contains("tags") && conversation.contains("Server 3"));
        p.dialog().dismiss();

        Brasaria_Base_HelpShift.Channel_Spreads("helpShift_openFAQs");
        p.pump(300);
        assertTrue(p.texts().toString(), p.texts().toString().contains("Helpshift: FAQs") && p.texts().toString().contains("user: Knight"));
        p.dialog().dismiss();
        p.call("Logout");
        assertEquals(1, p.await("Logout", 5000).getInt("code"));
        Brasaria_Base_HelpShift.Channel_Spreads("helpShift_openFAQs");
        p.pump(300);
        assertTrue(p.texts().toString(), p.texts().toString().contains("user: anonymous"));
    }

    /**
     * B16: the locale init sets stays with the next start; the individual-registration box answers skip; the offline
     * fee check asks the server and keeps nothing when there is no new fee file; a permission not held is asked for;
     * no notch on a plain device; images scale to fit a frame.
     */
    @Test
    public void publicHelpers_eachDoTheirJobWhenCalled() {
        Player p = new Player();
        assertNotNull(p.init());
        assertEquals("zh_HK", Brasaria_LocaleUtils.getUserLocaleString(p.activity));
        Configuration next = Robolectric.buildActivity(MainActivity.class).create().get().getResources().getConfiguration();
        assertEquals("zh_HK", next.getLocales().get(0).toString());

        AtomicReference<Integer> touched = new AtomicReference<>();
        Brasaria_Regist_Individual box = new Brasaria_Regist_Individual(p.activity, 0, touched::set);
        box.show();
        p.tap("brasaria_regist_individual_skip_btn");
        assertEquals(Integer.valueOf(Brasaria_Regist_Individual.Regist_skip), touched.get());
        assertFalse(box.isShowing());

        int posts = server.BackendServer.orders().size();
        Brasaria_OfflineManager.getInstance().ManageOffline(true);
        assertTrue(Brasaria_OfflineManager.getInstance().mMap.isEmpty());
        assertEquals(posts, server.BackendServer.orders().size());

        assertFalse(Brasaria_Permission.checkPermission(p.activity, Manifest.permission.CAMERA));
        assertEquals(Manifest.permission.CAMERA, shadowOf(p.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Brasaria_HasNotchInScreen.hasNotchInScreen(p.activity));
        Bitmap fitted = ImageUtil.scaleToFitFrame(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
    }
}
