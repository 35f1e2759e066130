/*
 * Wraps the Facebook SDK session, Graph requests and web dialogs in static methods, and reports
 * each outcome to Viewer.mainView as a 0 or -1 result code. Login opens a new active session whose
 * status changes reach mSessionStateReceiver. FBRequestMyselfDetail and FBRequestFriendsDetail
 * clear m_curUser or m_friends and post async Graph requests on the UI thread; their callbacks
 * parse the JSON back into those static fields. The getters read that shared state, so they are
 * meaningful only after the matching finished report. The invite, request and feed methods build
 * WebDialogs on the UI thread whose listeners report success or error.
 */
package com.lorrelio.android.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.lorrelio.android.Global;
import com.lorrelio.android.render.Viewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
	private static FacebookHelper _instance = null;
	/**
	 * Application id given to the Session.Builder in FBSessionLogin when no active session exists
	 * yet.
	 */
	private static String _appid = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Read permissions passed to every open request built by openActiveSession.
	 */
	public static final List<String> _permissions = Arrays.asList("public_profile", "user_friends");
	/**
	 * Profile parsed by the last self-detail callback; null while a request is pending, after a
	 * request error or after a parse failure.
	 */
	private static FBUserInfo m_curUser = null;
	/**
	 * Friends parsed by the last friends callback; null until that callback creates the list, and
	 * possibly only a prefix of the data after a parse error.
	 */
	private static List<FBFriendInfo> m_friends = null;
	
	public static native void mFriendDetailReceiver(int result, int count);
	public static native void nativeLoginstateChange(int nState, String sToken);
	public static native void nativeSelfDetailFinished(int result, Object user);
	public static native void nativeFriendsDetailFinished(int result, int count);
	public static native void nativeInviteResult(int result);
	public static native void nativeRequestResult(int result);
	public static native void nativeFeedResult(int result);
	
	//当前登陆的用户信息
	public static FBUserInfo getCurrentUser() { return m_curUser; }
	//按索引获取对应的好友信息
	public static FBFriendInfo getFriendByIndex(int nIndex){ return m_friends.get(nIndex); }
	//获取好友数量
	public static int getFriendsCount() { return m_friends.size(); }
	
	/**
	 * Last state reported as a logout, so mSessionStateReceiver reports a given closed state only
	 * once in a row.
	 */
	private static SessionState m_currentSessionState = null;
	
	/**
	 * 监听FB session登陆状态
	 */
	public static Session.StatusCallback mSessionStateReceiver = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state,
				Exception exception)
		{
			// An open session reports login with its token on every callback. OPENING is
			// intermediate and reports nothing.
			if (session.isOpened())
			{
				String token = session.getAccessToken();
				Log.d("facebook", "login in");
				Viewer.mainView.fb_loginstate_result(1, token);
			}
			else if (state != SessionState.OPENING)
			{
				// Repeated identical states are suppressed: for example CLOSED then CLOSED again
				// reports logout once. FBSessionLogin seeds this field with a session state before
				// opening a new session.
				if (m_currentSessionState != state)
				{
					m_currentSessionState = state;
					Log.d("facebook", "login out");
					Viewer.mainView.fb_loginstate_result(0, "");
				}
			}
		}
	};
	
	/**
	 * get myself's detail
	 */
	public static Request.Callback mMyselfDetailReceiver = new Request.Callback()
	{
		@Override
		public void onCompleted(Response response)
		{
			GraphObject graphObject = response.getGraphObject();
			Log.i("self.detail", String.valueOf(graphObject));
			
			FacebookRequestError error = response.getError();
			// On a request error m_curUser stays null, as FBRequestMyselfDetail left it, and no
			// user is passed.
			if(error != null)
			{
				Viewer.mainView.fb_myselfdetail_finished(-1, null);
			}
			else
			{
				// m_curUser is replaced before parsing. A JSONException stops filling at the
				// failing field, clears m_curUser and reports -1.
				m_curUser = new FBUserInfo();
				try {
					JSONObject userDetail = graphObject.getInnerJSONObject();
					m_curUser.m_fid = userDetail.getString("id");
					m_curUser.m_name = userDetail.getString("name");
					m_curUser.m_firstName = userDetail.getString("first_name");
					// "last_name", "gender" and "link" are optional here. Every other field uses
					// getString, which throws when the key is missing.
					m_curUser.m_lastName = "";
					if(userDetail.has("last_name"))
						m_curUser.m_lastName = userDetail.getString("last_name");
					m_curUser.m_gender = userDetail.optString("gender");
					// A missing picture or data object throws and fails the whole parse, unlike
					// the optional fields above.
					JSONObject picData = userDetail.getJSONObject("picture").getJSONObject("data");
					m_curUser.m_picUrl = picData.getString("url");
					m_curUser.m_bDefaultPic = picData.getBoolean("is_silhouette");
					m_curUser.m_link = userDetail.optString("link");
				} catch (JSONException e) {
					e.printStackTrace();
					m_curUser = null;
					Viewer.mainView.fb_myselfdetail_finished(-1, null);
					return;
				}
				
				// Passes the shared m_curUser instance itself, the same object getCurrentUser
				// returns.
				Viewer.mainView.fb_myselfdetail_finished(0, m_curUser);
			}
		}
	};
	
	/**
	 * get Friends' detail
	 */
	public static Request.Callback mFriendDetailReceiver = new Request.Callback()
	{
		@Override
		public void onCompleted(Response response)
		{
			GraphObject graphObject = response.getGraphObject();
			// The null guard lets a response without a graph object still reach the log line and
			// the error check.
			JSONObject graphResponse = graphObject != null ? graphObject.getInnerJSONObject() : null;
			Log.i("friends.detail", String.valueOf(graphObject));
			
			// Reported count is the number of friends read into m_friends, or 0 on a request error.
			int nCount = 0;
			FacebookRequestError error = response.getError();
			if(error != null)
			{
				Viewer.mainView.fb_friendsdetail_finished(-1, nCount);
			}
			else
			{
				try {
					JSONArray listObject = graphResponse.getJSONArray("data");	   
					// The list is created only after "data" is found, so a missing data key leaves
					// m_friends null and the catch reports 0.
					m_friends = new ArrayList<FBFriendInfo>();
					// Starts as the array length. The catch replaces it with the number of friends
					// actually parsed.
					nCount = listObject.length();
					for(int i = 0; i < nCount; ++i)
					{
						JSONObject detailObject = listObject.getJSONObject(i);
						FBFriendInfo friend = new FBFriendInfo();
						friend.m_fid = detailObject.getString("id");
						friend.m_name = detailObject.getString("name");
						JSONObject picData = detailObject.getJSONObject("picture").getJSONObject("data");
						friend.m_picUrl = picData.getString("url");
						friend.m_bDefaultPic = picData.getBoolean("is_silhouette");
						
						m_friends.add(friend);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A partial parse still counts as success. For example, with 5 entries where
					// index 3 lacks "name", indices 0 to 2 are added, so the count is 3.
					nCount = m_friends == null ? 0 : m_friends.size();
				}
				// Reached after both full and partial parses, so the count always equals
				// m_friends.size() here, or 0 when no list was built.
				Viewer.mainView.fb_friendsdetail_finished(0, nCount);
			}
		}
	};
	
	/**
	 * Reports -1 for any FacebookException and 0 otherwise; the returned values bundle is not
	 * inspected.
	 */
	public static WebDialog.OnCompleteListener mInviteReceiver = new WebDialog.OnCompleteListener()
	{
		@Override
		public void onComplete(Bundle values, FacebookException error)
		{
			if(error != null)
			{
				Viewer.mainView.fb_invite_result(-1);
			}
			else
			{
				Viewer.mainView.fb_invite_result(0);
			}
		}
	};
	
	/**
	 * Same 0/-1 mapping for the targeted request dialog opened by FBSendRequest.
	 */
	public static WebDialog.OnCompleteListener mRequestReceiver = new WebDialog.OnCompleteListener()
	{
		@Override
		public void onComplete(Bundle values, FacebookException error)
		{
			if(error != null)
			{
				Viewer.mainView.fb_request_result(-1);
			}
			else
			{
				Viewer.mainView.fb_request_result(0);
			}
		}
	};
	
	/**
	 * Same 0/-1 mapping for the feed dialog opened by FBPublishFeed.
	 */
	public static WebDialog.OnCompleteListener mFeedReceiver = new WebDialog.OnCompleteListener()
	{
		@Override
		public void onComplete(Bundle values, FacebookException error)
		{
			if(error != null)
			{
				Viewer.mainView.fb_feed_result(-1);
			}
			else
			{
				Viewer.mainView.fb_feed_result(0);
			}
		}
	};
	
	/**
	 * Builds a fresh Session for the current activity and makes it active before opening it. This
	 * lets later requests and dialogs find it through Session.getActiveSession. It then opens for
	 * read with the friends audience, the permissions above and single sign-on with web fallback,
	 * and sends progress to mSessionStateReceiver.
	 */
	private static Session openActiveSession()
	{
		Session.OpenRequest openRequest = new Session.OpenRequest(Global.getCurrentActivity());
		openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
		openRequest.setPermissions(_permissions);
		openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		openRequest.setCallback(mSessionStateReceiver);
		
		Session session = new Session.Builder(Global.getCurrentActivity()).build();
		Session.setActiveSession(session);
		session.openForRead(openRequest);
		
		return session;
	}
	
	/**
	 * Both branches record a session state in m_currentSessionState and then open a brand-new
	 * active session through openActiveSession. The existing session, or the one built with
	 * _appid, is not opened itself.
	 */
	public static void FBSessionLogin()
	{
		Session session = Session.getActiveSession();
		if(session != null)
		{
			m_currentSessionState = session.getState();
			openActiveSession();
		}
		else
		{
			session = new Session.Builder(Global.getCurrentActivity()).setApplicationId(_appid).build();
			m_currentSessionState = session.getState();
			openActiveSession();
		}
	}
	
	/**
	 * Closes the active session and clears its cached token. Does nothing when no session is
	 * active.
	 */
	public static void FBSessionLoginout()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.closeAndClearTokenInformation();
		}
	}
	
	/**
	 * Clears m_curUser at once, so getCurrentUser returns null until mMyselfDetailReceiver refills
	 * it. The request is built and started on the UI thread.
	 */
	public static void FBRequestMyselfDetail()
	{
		m_curUser = null;
		Global.getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				// Must cover what the callback parses: id, name, first_name and picture are read
				// with throwing getters.
				params.putString("fields", "id,name,first_name,last_name,gender,link,picture.type(normal)");
				Request myDetailReq = new Request(Session.getActiveSession(), "me", params, HttpMethod.GET, mMyselfDetailReceiver);
				myDetailReq.executeAsync();
			}
		});	
	}
	
	/**
	 * Clears m_friends at once; the friend getters depend on mFriendDetailReceiver rebuilding it.
	 */
	public static void FBRequestFriendsDetail()
	{
		m_friends = null;
		Global.getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Bundle params = new Bundle();
				// id, name and picture are each required by mFriendDetailReceiver; an entry
				// lacking one ends the parse there.
				params.putString("fields", "id, name, picture.type(normal)");
				Request friendsDetailReq = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET, mFriendDetailReceiver);
				friendsDetailReq.executeAsync();
			}
		});	
	}
	
	/**
	 * The params are built on the calling thread and captured for the dialog, which is built and
	 * shown on the UI thread. The app_non_users filter limits the requests dialog to friends who
	 * are not app users.
	 */
	public static void FBInviteNoAppFriend(String title, String msg)
	{
		final Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("title", title);
		params.putString("filters", "app_non_users");
		
		Global.getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				WebDialog requestsDialog = (
			    		new WebDialog.RequestsDialogBuilder(Global.getCurrentActivity(), Session.getActiveSession(), params))
			    		.setOnCompleteListener(mInviteReceiver)
			    		.build();
				requestsDialog.show();
			}
		});	
	}
	
	/**
	 * Works like FBInviteNoAppFriend, but addresses the request to the single friend fid and
	 * reports through mRequestReceiver.
	 */
	public static void FBSendRequest(String fid, String title, String msg)
	{
		final Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("title", title);
		
		Global.getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				WebDialog requestsDialog = (
			    		new WebDialog.RequestsDialogBuilder(Global.getCurrentActivity(), Session.getActiveSession(), params))
			    		.setOnCompleteListener(mRequestReceiver)
			    		.setTo(fid)
			    		.build();
				requestsDialog.show();
			}
		});	
	}
	
	/**
	 * Puts the five given strings under the feed dialog keys and shows the dialog on the UI
	 * thread, reporting through mFeedReceiver.
	 */
	public static void FBPublishFeed(String name, String caption, String desc, String link, String pic)
	{
		final Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", desc);
		params.putString("link", link);
		params.putString("picture", pic);
		
		Global.getCurrentActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				WebDialog feedDialog = (
			    		new WebDialog.FeedDialogBuilder(Global.getCurrentActivity(), Session.getActiveSession(), params))
			    		.setOnCompleteListener(mFeedReceiver)
			    		.build();
				feedDialog.show();
			}
		});	
	}
}
