package com.lorrelio.android.facebook;

/**
 * Friend entry filled by FacebookHelper.mFriendDetailReceiver; m_bDefaultPic holds
 * "is_silhouette".
 */
public class FBFriendInfo
{
	public String m_fid;
	public String m_name;
	Boolean m_bDefaultPic;
	public String m_picUrl;
}
