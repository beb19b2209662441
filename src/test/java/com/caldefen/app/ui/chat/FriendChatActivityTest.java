/*
 * Tests the private-letter screens against the server kept in StubServer: the conversation list, a
 * chat with a friend or with the secretary (friend id 1), sending text and photos, and refusals.
 * Each test creates users and letters on the server, logs in, and opens the screen with the extras
 * its callers pass. It then waits for the adapter to fill before asserting. letters() reads back
 * what the server stored, to check that each send reached it.
 */
package com.caldefen.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.api.ApiUrls;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.FriendChatBean;
import com.caldefen.app.ui.me.message.FriendChatListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendChatActivityTest extends AppTestSupport {

    /** The letters between the two on the server. */
    static JsonArray letters(String a, String b) {
        // Keeps letters in either direction in the server's stored order, so an index into the
        // result follows the order the letters were added.
        JsonArray found = new JsonArray();
        for (JsonElement e : StubServer.data.getAsJsonArray("messages")) {
            String from = e.getAsJsonObject().get("from").getAsString();
            String to = e.getAsJsonObject().get("to").getAsString();
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) found.add(e);
        }
        return found;
    }

    /** The chat as its callers open it: friend_id and user_name. */
    static FriendChatActivity open(String friendId, String name) {
        Bundle extras = new Bundle();
        extras.putString("friend_id", friendId);
        extras.putString("user_name", name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendChatActivity.class).putExtras(extras);
        return Robolectric.buildActivity(FriendChatActivity.class, intent).setup().get();
    }

    @Test
    public void conversationsNewestFirstOpenTheTappedChat() throws Exception {
        String me = newUser("陈记者", 1);
        String early = newUser("林总", 1);
        String late = newUser("黄编辑", 1);
        link(early, me, 2);
        link(me, late, 2);
        // Letter times are epoch seconds; the later letter, to the third user, puts that user's
        // chat first in the list.
        letter(early, me, "早上好", 1717000000);
        letter(me, late, "稿件已发", 1717100000);
        StubServer.findUser("tid", late).addProperty("head_img", StubServer.address("/images/head_" + late + ".png"));
        login("tid", me);
        FriendChatListActivity list = open(FriendChatListActivity.class);
        waitFor(() -> list.adapter.getCount() == 2);
        // A row that showed a picture, drawn again for a chat without a head image, drops that picture.
        View row = list.adapter.getView(0, null, list.contentListView);
        ImageView avatar = row.findViewById(R.id.civ_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // Position 1 is the earlier chat, which has no head image, drawn into the row recycled
        // from position 0.
        list.adapter.getView(1, row, list.contentListView);
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("黄编辑", list.adapter.getItem(0).getUser_name());
        // The newest chat's last letter was sent by the logged-in user and reads as read. The
        // letter received from the other user is unread.
        assertEquals(1, list.adapter.getItem(0).getIs_read());
        assertEquals("早上好", list.adapter.getItem(1).getContent());
        assertEquals(0, list.adapter.getItem(1).getIs_read());

        // List position 2 opens adapter item 1, the earlier chat, with its friend id and name as
        // extras.
        list.contentListView.performItemClick(null, 2, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(early, chat.getStringExtra("friend_id"));
        assertEquals("林总", chat.getStringExtra("user_name"));
    }

    @Test
    public void noConversationShowsThePlaceholder() throws Exception {
        login("tid", newUser("杨编辑", 1));
        FriendChatListActivity list = open(FriendChatListActivity.class);
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getCount());
    }

    @Test
    public void theSecretarysChatOpensAtTheNewestLetterAndSendsTextAndAPhoto() throws Exception {
        String me = newUser("朱记者", 1);
        // More letters than the list is pixels high, so a pixel value is no row index.
        for (int i = 0; i < 600; i++) letter(i % 2 == 0 ? "1" : me, i % 2 == 0 ? me : "1", "消息" + i, 1717000000 + i);
        login("tid", me);
        // As the reporter's hub opens it.
        FriendChatActivity chat = open("1", "小秘书");
        assertEquals("小秘书", chat.navbar.mTitleTextView.getText().toString());
        waitFor(() -> chat.adapter.getCount() == 600);
        // Even i sends from the secretary (user 1) to the reporter, and odd i the other way, one
        // second apart. Letter 599 has an odd i, so the reporter sent it.
        assertEquals("消息599", chat.adapter.getItem(599).getContent());
        // Here flag 1 belongs to a letter the logged-in user sent.
        assertEquals(1, chat.adapter.getItem(599).getFlag());
        assertTrue(chat.listView.getBottom() < 600);
        // Waits until the last visible position reaches the letter count, that is until the list
        // shows its end.
        waitFor(() -> chat.listView.getLastVisiblePosition() >= chat.adapter.getCount());

        // The send button stays disabled while the input is empty.
        assertFalse(chat.sendButton.isEnabled());
        chat.inputEdit.setText("收到，谢谢");
        chat.sendButton.performClick();
        assertEquals("", chat.inputEdit.getText().toString());
        waitFor(() -> chat.adapter.getCount() == 601);
        assertEquals("收到，谢谢", chat.adapter.getItem(600).getContent());
        // The server now holds 601 letters between the two users, including the new text.
        assertEquals(601, letters(me, "1").size());

        chat.findViewById(R.id.show_attach_button).performClick();
        pickPhoto(chat, chat.popupWindow);
        waitFor(() -> chat.adapter.getCount() == 602);
        FriendChatBean photo = chat.adapter.getItem(601);
        // Type 2 marks a photo letter. Its content is the uploaded file's address, and the server
        // stored the same address.
        assertEquals(2, photo.getType());
        JsonObject stored = letters(me, "1").get(601).getAsJsonObject();
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals(photo.getContent(), stored.get("content").getAsString());
        assertTrue(photo.getContent().contains("/api/admin/files/"));
        waitFor(() -> chat.listView.getLastVisiblePosition() >= chat.adapter.getCount());
    }

    @Test
    public void aPhotoWhoseUploadAnswersWithAnErrorPageIsNotSent() throws Exception {
        String me = newUser("罗记者", 1);
        login("tid", me);
        FriendChatActivity chat = open("1", "小秘书");
        String upload = ApiUrls.uploadUrl;
        // uploadUrl is a static field shared by every test, so finally puts it back even if the
        // expected toast never comes.
        ApiUrls.uploadUrl = StubServer.address("/api/admin/no_upload_here");
        try {
            chat.findViewById(R.id.show_attach_button).performClick();
            pickPhoto(chat, chat.popupWindow);
            toast("发送失败");
        } finally {
            ApiUrls.uploadUrl = upload;
        }
        // No letter reaches the server when the upload answers with an error page.
        assertEquals(0, letters(me, "1").size());
    }

    @Test
    public void theServerRefusesABlankLetter() throws Exception {
        String me = newUser("许记者", 1);
        String friend = newUser("何总", 1);
        link(friend, me, 2);
        login("tid", me);
        FriendChatActivity chat = open(friend, "何总");
        chat.inputEdit.setText("   ");
        // Whitespace alone enables sending, so the blank letter does go out and the server must
        // refuse it.
        assertTrue(chat.sendButton.isEnabled());
        chat.sendButton.performClick();
        // There is no state change to wait for, so the loop idles the main looper twenty times, 25
        // ms apart (about half a second), to let the refused send settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        chat.inputEdit.setText("好的");
        chat.sendButton.performClick();
        // A single item at the end shows that the blank letter never joined the chat.
        waitFor(() -> chat.adapter.getCount() == 1);
        assertEquals("好的", chat.adapter.getItem(0).getContent());
        assertEquals(1, letters(me, friend).size());
    }
}
