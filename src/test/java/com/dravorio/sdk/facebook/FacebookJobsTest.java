/*
 * Checks FacebookManager's bridge calls (friends, invite, share link, read-permission login and
 * photo share) against FacebookPlatform. Each test starts from signedOut, which sets a device
 * account and logs out, so every call has to sign that account in first. Results come back as JSON
 * through awaitMessage, with code 0 for success and -1 for a refusal.
 */
package com.dravorio.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravorio.sdk.GameActivityTestBase;
import com.dravorio.stubs.FacebookPlatform;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FacebookJobsTest extends GameActivityTestBase {

    /** Nobody signed in on the platform; Alice is the device's account. */
    private void signedOut() {
        FacebookPlatform.setDeviceAccount(new FacebookPlatform.Person("fb-10001", "Alice Player", "alice@mail.example"));
        FacebookPlatform.logOut();
    }

    @Test
    public void friendsSignsInAndGivesTheFriendsWithAvatarsOfTheSetSize() throws Exception {
        signedOut();
        // The avatar size is set before friends and reset to 50 by 50 right after it, so the size
        // set here stays out of later calls; the URL then carries width 120 and height 90.
        bridge.setAvatarSize(120, 90);
        bridge.friends(10);
        JSONObject result = awaitMessage("HandleFriends");
        bridge.setAvatarSize(50, 50);
        assertEquals(0, result.getInt("code"));
        JSONArray friends = result.getJSONArray("friends");
        assertEquals(3, friends.length());
        assertEquals("fb-10002", friends.getJSONObject(0).getString("openId"));
        assertEquals("Bob Builder", friends.getJSONObject(0).getString("nickname"));
        assertEquals("https://graph.facebook.example/fb-10002/picture?width=120&height=90",
                friends.getJSONObject(0).getString("avatarUrl"));
        // isSignedIn being true shows that friends signed the device account in before fetching.
        assertTrue(FacebookPlatform.isSignedIn());
    }

    @Test
    public void inviteSendsTheAppRequest() throws Exception {
        signedOut();
        bridge.invite(10, "{\"title\":\"2048\",\"message\":\"Beat my score\"}");
        JSONObject result = awaitMessage("HandleInvite");
        assertEquals(0, result.getInt("code"));
        // The reply's message ends with the request id the platform returned.
        assertTrue(result.getString("message").matches(".*requestId=request-\\d+"));
    }

    @Test
    public void shareLinkPostsTheLinkAsTheSignedInUser() throws Exception {
        signedOut();
        bridge.shareLink(10, "{\"linkUrl\":\"https://game.example/2048\",\"quote\":\"I got 2048!\"}");
        JSONObject result = awaitMessage("HandleShareLink");
        assertEquals(0, result.getInt("code"));
        // The post id starts with the signed-in account's id, fb-10001, showing that the link was
        // posted as that user.
        assertTrue(result.getString("message").matches(".*postId=fb-10001_post-\\d+"));
    }

    @Test
    public void refusedRequestsAnswerFailureAndBadJsonSendsNothing() throws Exception {
        signedOut();
        // An empty invite message and a missing linkUrl are both refused with code -1.
        bridge.invite(10, "{\"title\":\"2048\",\"message\":\"\"}");
        assertEquals(-1, awaitMessage("HandleInvite").getInt("code"));
        bridge.shareLink(10, "{\"quote\":\"no link\"}");
        assertEquals(-1, awaitMessage("HandleShareLink").getInt("code"));

        bridge.invite(10, "not json");
        bridge.shareLink(10, "{broken");
        // Unparseable JSON produces no reply at all, checked by the absence of both handlers over
        // 300 ms.
        List<String> sent = handlersAfter(300);
        assertFalse(sent.contains("HandleInvite"));
        assertFalse(sent.contains("HandleShareLink"));
    }

    @Test
    public void readPermissionLoginSignsInAndAFailedPhotoDownloadIsAnswered() throws Exception {
        signedOut();
        // The one-element array lets the lambda hand out the user; the assertion right after it
        // relies on the callback having run before loginReadPermissions returns.
        FacebookManager.FbUserInfo[] signedIn = new FacebookManager.FbUserInfo[1];
        FacebookManager.getInstance().loginReadPermissions(activity, (code, message, user) -> signedIn[0] = user);
        assertEquals("fb-10001", signedIn[0].getId());

        BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
        // A file URI with nothing behind it makes the photo download fail; the answer may come
        // later, so its code is taken from a blocking queue with a ten-second limit.
        FacebookManager.getInstance().sharePhoto(activity, null, 0,
                "file:///no/such/photo.png", "2048!",
                (code, message) -> answers.add(code));
        assertEquals(Integer.valueOf(-1), answers.poll(10, TimeUnit.SECONDS));
    }
}
