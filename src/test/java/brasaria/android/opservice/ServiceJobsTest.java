/*
 * Robolectric tests that drive the SDK's customer-service pages, its specific web view and its
 * activity notice from a freshly logged-in Player, then check the outcome against what
 * BackendServer holds. Before each test, start initialises the SDK and logs in, keeping the login
 * data whose tokenId and uid the checks compare against. Pages are never rendered: follow fetches
 * a page's HTML over HTTP, finds a link by its id and hands the resolved URL to the view's
 * WebViewClient, as a tap would. Asynchronous answers are polled by pumping the player until a
 * callback replaces a sentinel value, for at most 100 rounds of 50 ms.
 */
package brasaria.android.opservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvilin.game.Player;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.view.Brasaria_Specifying_WebView;
import brasaria.android.view.Brasaria_WebView_Activity;
import server.BackendServer;

/**
 * A11/B8 customer service (question page, submit dialog, screenshots, reply page, new-reply check) and B7 specific
 * web view and activity notice, from MainActivity with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Rebuilt for every test by start, so no SDK state carries over between tests through this
     * field.
     */
    private Player player;
    /**
     * The "data" object of the Login answer; getJSONObject throws if it is absent, so setup fails
     * before any test body runs.
     */
    private JSONObject login;

    @Before
    public void start() throws Exception {
        player = new Player();
        assertNotNull(player.init());
        player.call("Login");
        login = player.await("Login", 10000).getJSONObject("data");
    }

    /**
     * A11/B8: the question page's marker opens the submit dialog; the question (with one of two screenshots) reaches
     * the server and its reply page opens. GetNewReplyInfo answers 1 (none) until the service answers, 0 then, 1 once
     * the reply page was opened.
     */
    @Test
    public void customerService_questionWithScreenshotIsSubmittedAndItsReplyPageOpens() throws Exception {
        // Counting first keeps the test independent of questions stored earlier for the same uid;
        // the new question is then expected at index before.
        int before = held().size();
        Activity service = openCustomerService();
        Dialog page = shown(Brasaria_OpService_Webview.class);
        // Kept so the test can later show that submitting leaves the question page where it was.
        String pageUrl = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith(BackendServer.BASE_URL + "/gsc/question/index.html?"));

        follow(web(page), "submit");
        Dialog submit = shown(Brasaria_OpService_Question_Submit.class);
        assertEquals("Account", text(submit, "brasaria_question_type_text"));
        // Two screenshots are added and the second is deleted from its large view, so exactly one
        // image should reach the server.
        addScreenshot(service, submit, "shot1.jpg");
        addScreenshot(service, submit, "shot2.jpg");
        click(submit, "brasaria_question_image2_icon");
        click(shown(Brasaria_OpService_Display_Large_Image.class), "brasaria_service_large_image_del");
        type(submit, "brasaria_question_describe_edittext", "The shop does not open after the update.");
        type(submit, "brasaria_question_email_edittext", "player@example.com");
        click(submit, "brasaria_question_submit_btn");
        // Gives the upload and the submit request time to finish before the server's list is read.
        player.pump(1500);

        List<JSONObject> held = held();
        assertEquals(before + 1, held.size());
        JSONObject q = held.get(before);
        assertEquals("The shop does not open after the update.", q.getString("content"));
        assertEquals("player@example.com", q.getString("email"));
        assertEquals(1, q.getJSONArray("images").length());
        // Only the prefix is checked: each image entry begins with the picked file's name followed
        // by a space.
        assertTrue(q.getJSONArray("images").getString(0).startsWith("shot1.jpg "));
        assertEquals(pageUrl, shadowOf(web(page)).getLastLoadedUrl());

        // 1 means no new reply; the question has not been answered yet.
        assertEquals(1, newReplyCode());

        assertTrue(BackendServer.answerQuestion(q.getString("qId"), "Please update again."));
        assertEquals(0, newReplyCode());
        // The reply link's id is the question id; following it opens a second service dialog, so
        // shown is asked again instead of reusing page.
        follow(web(page), q.getString("qId"));
        String replyUrl = shadowOf(web(shown(Brasaria_OpService_Webview.class))).getLastLoadedUrl();
        assertTrue(replyUrl, replyUrl.startsWith(BackendServer.BASE_URL + "/gsc/question/reply.html?qid=" + q.getString("qId") + "&qStatus=1&"));
        String reply = fetch(replyUrl);
        assertTrue(reply, reply.contains("<p id=\"content\">The shop does not open after the update.</p>") && reply.contains("Please update again."));
        // Opening the reply page counts as reading it, so the code returns to 1.
        assertEquals(1, newReplyCode());
    }

    /** An empty description is refused in the dialog (under 10 characters): a toast, nothing sent, the dialog stays. */
    @Test
    public void emptyDescription_isRefused() throws Exception {
        int before = held().size();
        openCustomerService();
        follow(web(shown(Brasaria_OpService_Webview.class)), "submit");
        Dialog submit = shown(Brasaria_OpService_Question_Submit.class);
        type(submit, "brasaria_question_email_edittext", "player@example.com");
        click(submit, "brasaria_question_submit_btn");
        player.pump(500);
        // The description field was never filled, so the length rule fires before any request is
        // made.
        assertEquals("Please describe your question in at least 10 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isShowing());
        assertEquals(before, held().size());
    }

    /** A token the server no longer knows makes the new-reply check an error (2), not "no reply". */
    @Test
    public void newReplyCheck_expiredToken_isError() throws Exception {
        // Once the token is gone, the check must report 2 instead of treating the failure as "no
        // reply".
        assertTrue(BackendServer.expireToken(login.getString("tokenId")));
        assertEquals(2, newReplyCode());
    }

    /** B7: Brasaria_OpenSpecificWebView(url, orientation) loads the URL with its pageInit in Brasaria_Specifying_WebView. */
    @Test
    public void specificWebView_loadsUrlWithPageInit() throws Exception {
        Brasaria_Entry.getInstance(player.activity).Brasaria_OpenSpecificWebView(BackendServer.BASE_URL + "/sdk/protocol.html", "portrait");
        Activity webActivity = startNext(Brasaria_WebView_Activity.class);
        // The "portrait" argument is expected to become the sensor-portrait orientation, not the
        // fixed one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, webActivity.getRequestedOrientation());
        String url = shadowOf(specifyingWeb()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BackendServer.BASE_URL + "/sdk/protocol.html?pageInit="));
        // The pageInit value is URL-decoded, then Base64-decoded into JSON; the +9 skips the nine
        // characters of "pageInit=".
        JSONObject pageInit = new JSONObject(new String(Base64.getDecoder().decode(
                URLDecoder.decode(url.substring(url.indexOf("pageInit=") + 9), "UTF-8"))));
        assertEquals(login.getString("tokenId"), pageInit.getString("tokenId"));
        assertEquals(BackendServer.BASE_URL + "/gsc", pageInit.getString("gscFrontUrl"));
    }

    /** B7: no notice -> no new notice; a published notice is new until its page was opened. */
    @Test
    public void activityNotice_isNewUntilOpened() throws Exception {
        // With nothing published yet, the listener must answer with no new notice.
        assertEquals("none", noticeState());
        BackendServer.publishNotice("Summer event", "Double rewards this week.");
        assertEquals("new", noticeState());
        Brasaria_Entry.getInstance(player.activity).Brasaria_OpenActivityNoticeWebView();
        player.pump(1000);
        startNext(Brasaria_WebView_Activity.class);
        String url = shadowOf(specifyingWeb()).getLastLoadedUrl();
        assertTrue(fetch(url).contains("Double rewards this week."));
        // Loading the notice page marks it seen, so the same notice is no longer new.
        assertEquals("none", noticeState());
    }

    // ------------------------------------------------------------------ the player's side

    private Activity openCustomerService() {
        // The call goes through the engine bridge; startNext then pumps again before it looks for
        // the started activity.
        player.call("OpenCustomerService");
        player.pump(300);
        return startNext(Brasaria_OpService_Activity.class);
    }

    /** The activity the SDK started, which the Player opened over the game. */
    private <T extends Activity> T startNext(Class<T> type) {
        player.pump(500);
        // The message names the expected class, so a failure shows which screen did not open.
        assertTrue("no " + type.getSimpleName() + " opened", type.isInstance(player.top()));
        return type.cast(player.top());
    }

    /** The dialog of this class shown last and still showing. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Searching from the end returns the newest dialog of the type; the isShowing test skips
        // ones already closed.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name, so a misspelt id ends as a null view in the
        // caller.
        return player.activity.getResources().getIdentifier(name, "id", player.activity.getPackageName());
    }

    private WebView web(Dialog d) {
        return d.findViewById(id("brasaria_service_webview"));
    }

    private WebView specifyingWeb() {
        return shown(Brasaria_Specifying_WebView.class).findViewById(id("brasaria_ui_webview"));
    }

    private void click(Dialog d, String idName) {
        d.findViewById(id(idName)).performClick();
        player.pump(500);
    }

    private void type(Dialog d, String idName, String text) {
        ((TextView) d.findViewById(id(idName))).setText(text);
    }

    private String text(Dialog d, String idName) {
        return ((TextView) d.findViewById(id(idName))).getText().toString();
    }

    /** The player taps the link with this id on the page the web view shows: the WebViewClient gets the URL it leads to. */
    private void follow(WebView web, String linkId) throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        // The pattern needs the id attribute directly followed by href after one space; quoting
        // the id makes ids with regex characters match literally.
        Matcher m = Pattern.compile("id=\"" + Pattern.quote(linkId) + "\" href=\"([^\"]*)\"").matcher(fetch(page));
        assertTrue("no link " + linkId + " on " + page, m.find());
        // A relative href is resolved against the page URL, as a browser would resolve it.
        String url = new URL(new URL(page), m.group(1)).toString();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // When the client does not take the URL, the view loads it itself; onPageFinished is then
        // called by hand because the page is never run.
        if (!client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
        client.onPageFinished(web, url);
        player.pump(1000);
    }

    /** Picks a screenshot in the gallery the dialog opens. */
    private void addScreenshot(Activity service, Dialog submit, String name) throws Exception {
        click(submit, "brasaria_question_up_screenshot_btn");
        // The gallery request the dialog started; answering it with a file URI delivers the pick
        // to the activity's result handler.
        ShadowActivity.IntentForResult pick = shadowOf(service).getNextStartedActivityForResult();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A small blank 32 by 24 JPEG in the cache directory serves as the picked screenshot.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(service).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        player.pump(300);
    }

    /** The questions the server holds for the player (the tests' device keeps its guest account). */
    private List<JSONObject> held() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Each stored question arrives as a JSON string and is parsed here; order follows the
        // server's list.
        for (String q : BackendServer.questions(login.getString("uid"))) out.add(new JSONObject(q));
        return out;
    }

    private int newReplyCode() {
        // MIN_VALUE marks "no answer yet", since the codes checked are 0, 1 and 2; after about 5 s
        // without an answer it is returned unchanged and the caller's assertion fails.
        final int[] code = { Integer.MIN_VALUE };
        Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(c -> code[0] = c);
        for (int i = 0; i < 100 && code[0] == Integer.MIN_VALUE; i++) player.pump(50);
        return code[0];
    }

    private String noticeState() {
        // null marks "no answer yet"; polling stops as soon as either listener method runs.
        final String[] state = { null };
        Brasaria_Entry.getInstance(player.activity).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
            @Override
            public void Brasaria_NoNewNotice() {
                state[0] = "none";
            }

            @Override
            public void Brasaria_ExistNewNotice() {
                state[0] = "new";
            }
        });
        for (int i = 0; i < 100 && state[0] == null; i++) player.pump(50);
        return state[0];
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body over HTTP from BackendServer and decodes it as UTF-8, so page text
        // can be matched directly.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
