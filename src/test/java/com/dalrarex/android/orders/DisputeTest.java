/*
 * Robolectric tests for the disputes list and a single dispute's message thread, each run against
 * a fake server that is set up with a logged-in user before every test. Each test first registers
 * JSON answers on the fake API, then builds or follows the screen and waits until the expected
 * requests and rendered text appear. The static helpers build the JSON bodies that the
 * dispute/list and dispute/messages paths return. openMessages opens the thread screen for dispute
 * d1 directly, so the later tests can skip the list screen.
 */
package com.dalrarex.android.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrarex.android.Device;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.DisputeMessageActivity;
import com.dalrarex.android.activity.DisputeOrderList;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: Disputes (DisputeOrderList) and a dispute's messages (DisputeMessageActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class DisputeTest {

    /**
     * Replaced in logIn before every test, so answers and recorded requests never carry over from
     * one test to the next.
     */
    FakeApi api;

    @Before
    public void logIn() {
        // Reuses RunningOrderTest's login, which saves token "tok", user "u1" and a first name in
        // preferences; the "Bearer tok" header assertion depends on that token.
        api = RunningOrderTest.loggedIn();
    }

    /**
     * Builds one dispute object whose reason is "Reason " plus the order number, so dispute("d1",
     * "DX1004", "Opened") shows "Reason DX1004" next to "Order: DX1004".
     */
    static String dispute(String id, String order, String status) {
        return "{'id':'" + id + "','order':'" + order + "','reason':'Reason " + order + "','status':'" + status
                + "','datecreated':'2021-05-11T10:20:30.123Z'}";
    }

    /**
     * Builds a successful dispute/messages answer with one message per text, all from the same
     * sender and timestamp; with no texts the result array is empty.
     */
    static String messages(String... texts) {
        StringBuilder out = new StringBuilder("{'status':true,'result':[");
        for (int i = 0; i < texts.length; i++) {
            // A comma goes before every element except the first, so messages("a", "b") gives
            // [{…a…},{…b…}].
            out.append(i > 0 ? "," : "").append("{'message':'").append(texts[i])
                    .append("','senderName':'Ada','datecreated':'2021-05-11T10:20:30.123Z'}");
        }
        return out.append("]}").toString();
    }

    /**
     * The status extra decides whether the footer for sending is shown, and the answer for d1 must
     * be registered before the activity starts, because setup() triggers the first load.
     */
    DisputeMessageActivity openMessages(String status, String answer) {
        api.answer("dispute/messages/d1", answer);
        Intent intent = new Intent(Device.app(), DisputeMessageActivity.class)
                .putExtra("disputeID", "d1").putExtra("status", status);
        DisputeMessageActivity screen = Robolectric.buildActivity(DisputeMessageActivity.class, intent).setup().get();
        // Waits for both the request and the adapter, so assertions never run against a list that
        // has not been bound yet.
        Device.waitUntil(() -> api.last("dispute/messages/d1") != null
                && ((RecyclerView) screen.findViewById(R.id.chatRecyclerView)).getAdapter() != null);
        Device.settle(100);
        return screen;
    }

    @Test
    public void settingsDisputesListsThemAndARowOpensItsMessages() {
        NewHomeActivity home = RunningOrderTest.settingsPage(api);
        // Two disputes with different statuses, so the row text and the extras passed on a click
        // can be checked for each one.
        api.answer("dispute/list", "{'status':true,'result':[" + dispute("d1", "DX1004", "Opened") + ","
                + dispute("d2", "DX1003", "Closed") + "]}");
        home.findViewById(R.id.llDispute).performClick();
        DisputeOrderList disputes = Device.follow(home);
        Device.waitUntil(() -> Device.texts(disputes).contains("DX1003"));
        // The list request must carry the saved token as a bearer credential.
        assertEquals("Bearer tok", api.last("dispute/list").getHeader("Authorization"));
        assertTrue(Device.texts(disputes).contains("Order: DX1004\nOpened\nReason DX1004\n"));

        api.answer("dispute/messages/d2", messages("Reason DX1003", "We refunded you"));
        RunningOrderTest.row(disputes, "DX1003").performClick();
        // peek leaves the intent queued, so Device.follow can still launch the same intent
        // afterwards.
        Intent opened = shadowOf(disputes).peekNextStartedActivity();
        assertEquals("d2", opened.getStringExtra("disputeID"));
        assertEquals("Closed", opened.getStringExtra("status"));
        DisputeMessageActivity chat = Device.follow(disputes);
        Device.waitUntil(() -> Device.texts(chat).contains("We refunded you"));
        // Each message row shows the sender name above the message text.
        assertTrue(Device.texts(chat).contains("Ada\nReason DX1003\n"));
    }

    @Test
    public void sendingWhileOpenPostsTheMessageAndReloadsTheThread() {
        DisputeMessageActivity chat = openMessages("Opened", messages("Reason"));
        // An "Opened" status gives the open banner and a visible footer for typing a reply.
        assertTrue(Device.texts(chat).contains("Dispute is Open"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlFooter).getVisibility());
        api.answer("dispute/message", "{'status':true,'message':'Message sent'}");
        EditText input = chat.findViewById(R.id.etMessage);
        // Whitespace only: the send handler must treat this as empty and send no request.
        input.setText("   ");
        chat.sendMessageClicked(null);
        Device.settle(200);
        assertNull("a blank message is not sent", api.last("dispute/message"));

        // Surrounding spaces are trimmed before sending, as the assertion on the message field
        // below shows.
        input.setText(" Any news? ");
        // Registered before the send, so the reload that follows a successful post returns the new
        // message.
        api.answer("dispute/messages/d1", messages("Reason", "Any news?"));
        chat.sendMessageClicked(null);
        Device.waitUntil(() -> input.getText().length() == 0 && Device.texts(chat).contains("Any news?"));
        JsonObject sent = RunningOrderTest.body(api.last("dispute/message"));
        assertEquals("d1", sent.get("disputeID").getAsString());
        assertEquals("Any news?", sent.get("message").getAsString());
        // No attachment is sent, so the file field goes out as an empty string.
        assertEquals("", sent.get("file").getAsString());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aClosedDisputeHidesTheFooter() {
        // A "Closed" status shows the closed banner and removes the footer completely (GONE), not
        // just hides it.
        DisputeMessageActivity chat = openMessages("Closed", messages("Reason"));
        assertTrue(Device.texts(chat).contains("Dispute has been Closed"));
        assertEquals(View.GONE, chat.findViewById(R.id.rlFooter).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheDisputesAndTheMessages() {
        api.answer("dispute/list", "{'status':true,'result':[" + dispute("d1", "DX1004", "Opened") + "]}");
        DisputeOrderList disputes = Robolectric.buildActivity(DisputeOrderList.class).setup().get();
        Device.waitUntil(() -> Device.texts(disputes).contains("Opened"));
        api.answer("dispute/list", "{'status':true,'result':[" + dispute("d1", "DX1004", "Closed") + "]}");
        SwipeRefreshLayout swipe = disputes.findViewById(R.id.swipeRefresh);
        // Set by hand so that the wait below can see the screen switch refreshing off once its
        // reload finishes.
        swipe.setRefreshing(true);
        disputes.onRefresh();
        Device.waitUntil(() -> !swipe.isRefreshing() && Device.texts(disputes).contains("Closed"));

        // The same pull-to-refresh check for the thread: the second answer adds a message that
        // only a reload can show.
        DisputeMessageActivity chat = openMessages("Opened", messages("Reason"));
        api.answer("dispute/messages/d1", messages("Reason", "We are looking into it"));
        SwipeRefreshLayout chatSwipe = chat.findViewById(R.id.swipeRefresh);
        chatSwipe.setRefreshing(true);
        chat.onRefresh();
        Device.waitUntil(() -> !chatSwipe.isRefreshing() && Device.texts(chat).contains("We are looking into it"));
    }

    @Test
    public void refusedOrEmptyListsShowTheEmptyView() {
        api.answer("dispute/list", "{'status':true,'result':[]}");
        DisputeOrderList none = Robolectric.buildActivity(DisputeOrderList.class).setup().get();
        // An empty result array shows the empty view with its "No disputes found" text.
        Device.waitUntil(() -> none.findViewById(R.id.llNoResultound).getVisibility() == View.VISIBLE);
        assertTrue(Device.texts(none).contains("No disputes found"));

        api.answer("dispute/list", "{'status':false,'message':'Please log in again'}");
        DisputeOrderList refused = Robolectric.buildActivity(DisputeOrderList.class).setup().get();
        Device.waitUntil(() -> refused.findViewById(R.id.llNoResultound).getVisibility() == View.VISIBLE);
        // A status of false also shows the empty view, but the toast is a fixed text rather than
        // the server's message.
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());

        api.refuse("dispute/list");
        DisputeOrderList expired = Robolectric.buildActivity(DisputeOrderList.class).setup().get();
        // On a refused call the test only needs the progress dialog to close and the empty view to
        // stay visible.
        Device.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.llNoResultound).getVisibility());
        // A refused thread load must also close its progress dialog; the activity is built only to
        // trigger that load.
        api.refuse("dispute/messages/d1");
        Robolectric.buildActivity(DisputeMessageActivity.class, new Intent(Device.app(), DisputeMessageActivity.class)
                .putExtra("disputeID", "d1").putExtra("status", "Opened")).setup();
        Device.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        DisputeMessageActivity chat = openMessages("Opened", messages("Reason"));
        api.refuse("dispute/message");
        // Reset before each send, so the wait sees this send's toast and not an older one.
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hello?");
        chat.sendMessageClicked(null);
        Device.waitUntil(() -> "No Data Found!".equals(ShadowToast.getTextOfLatestToast()));
        api.answer("dispute/message", "{'status':false,'message':'This dispute is closed'}");
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hello?");
        chat.sendMessageClicked(null);
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A send the server rejects leaves the typed text in the box, so the user can try again.
        assertEquals("Hello?", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());
    }
}
