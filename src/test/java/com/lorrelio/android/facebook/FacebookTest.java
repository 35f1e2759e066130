/*
 * Drives FacebookHelper through one session in a single test: sign-in, the user's profile, the
 * friends list, three dialogs, then sign-out and two calls that must then fail. Graph answers are
 * seeded with Request.putGraphObject before the call that reads them. Each outcome is checked as
 * the line Host.await returns. The steps rely on order, because the session and the seeded graph
 * carry over from one step to the next.
 */
package com.lorrelio.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.Request;
import com.facebook.Session;
import com.lorrelio.android.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook sign-in, profile, friends and dialogs, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private static JSONObject person(String id, String name) throws Exception {
		return new JSONObject().put("id", id).put("name", name).put("picture",
				new JSONObject().put("data", new JSONObject().put("url", "https://example.org/" + id + ".png").put("is_silhouette", false)));
	}

	@Test
	public void signInProfileFriendsAndDialogsAnswerTheEngine() throws Exception {
		Host.start();
		FacebookHelper.FBSessionLogin();
		String login = Host.await("loginstateChange");
		// The token is read from the active session after the answer, since the session makes a
		// random one.
		assertEquals("loginstateChange 1 " + Session.getActiveSession().getAccessToken(), login);

		JSONObject me = person("7", "Ann Lee").put("first_name", "Ann").put("last_name", "Lee").put("gender", "female")
				.put("link", "https://example.org/ann");
		Request.putGraphObject("me", me);
		FacebookHelper.FBRequestMyselfDetail();
		assertEquals("selfDetailFinished 0 Ann Lee", Host.await("selfDetailFinished"));
		FBUserInfo user = FacebookHelper.getCurrentUser();
		assertEquals("7 Ann Lee female https://example.org/ann https://example.org/7.png", user.m_fid + " " + user.m_firstName
				+ " " + user.m_lastName + " " + user.m_gender + " " + user.m_link + " " + user.m_picUrl);
		assertFalse(user.m_bDefaultPic);
		// The graph keeps this same object, so dropping last_name here changes the next answer
		// without seeding again; the missing last name is then expected as an empty string.
		me.remove("last_name");
		FacebookHelper.FBRequestMyselfDetail();
		Host.await("selfDetailFinished 0");
		assertEquals("", FacebookHelper.getCurrentUser().m_lastName);

		Request.putGraphObject("me/friends", new JSONObject().put("data",
				new org.json.JSONArray().put(person("1", "Bo")).put(person("2", "Cy"))));
		FacebookHelper.FBRequestFriendsDetail();
		assertEquals("friendsDetailFinished 0 2", Host.await("friendsDetailFinished"));
		assertEquals(2, FacebookHelper.getFriendsCount());
		assertEquals("Cy", FacebookHelper.getFriendByIndex(1).m_name);
		// Cy now has no picture, and the expected count drops from 2 to 1, so a friend without one
		// is left out of the list.
		Request.putGraphObject("me/friends", new JSONObject().put("data",
				new org.json.JSONArray().put(person("1", "Bo")).put(new JSONObject().put("id", "2").put("name", "Cy"))));
		FacebookHelper.FBRequestFriendsDetail();
		assertEquals("friendsDetailFinished 0 1", Host.await("friendsDetailFinished"));
		assertEquals(1, FacebookHelper.getFriendsCount());

		FacebookHelper.FBInviteNoAppFriend("Join", "Come play");
		assertEquals("inviteResult 0", Host.await("inviteResult"));
		FacebookHelper.FBSendRequest("1", "Gift", "A gift");
		assertEquals("requestResult 0", Host.await("requestResult"));
		FacebookHelper.FBPublishFeed("Win", "Caption", "Description", "https://example.org", "https://example.org/p.png");
		assertEquals("feedResult 0", Host.await("feedResult"));

		FacebookHelper.FBSessionLoginout();
		assertEquals("loginstateChange 0 ", Host.await("loginstateChange"));
		// With the session closed, the feed dialog and the friends request end in errors, expected
		// as -1, and the friends count is expected as 0.
		FacebookHelper.FBPublishFeed("Win", "Caption", "Description", "https://example.org", "https://example.org/p.png");
		assertEquals("feedResult -1", Host.await("feedResult"));
		FacebookHelper.FBRequestFriendsDetail();
		assertEquals("friendsDetailFinished -1 0", Host.await("friendsDetailFinished"));
	}
}
