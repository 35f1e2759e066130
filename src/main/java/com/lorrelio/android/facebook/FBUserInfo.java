package com.lorrelio.android.facebook;

/**
 * Profile of the logged-in user; m_lastName is empty when absent.
 */
public class FBUserInfo
{
	public String m_fid;
	public String m_firstName;
	public String m_lastName;
	public String m_name;
	public String m_gender; 
	public String m_link; 
	public String m_picUrl;
	public Boolean m_bDefaultPic;
}
