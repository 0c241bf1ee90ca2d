/*
 * Data holder for one login: profile fields plus the qid and two tokens that UserStore requires,
 * all defaulting to "" rather than null.
 */
package com.zenvaren.albumapp.usercenter;

public class UserToken
{
	public String nickname  = "";  
	public String username  = "";
	public String avatarUrl = "";
	public String qid       = "";
	public String qToken    = "";
	public String tToken    = "";
	
	// 保存登陆的原始密码信息
	public String password  = "";
    
	@Override
	public String toString()
	{
		// Includes qid and both tokens, but not the password or profile fields.
		return "token info={qid=" + qid + ", q=" + qToken + ", t=" + tToken +"}"; 
	}
	
	/**
	 * Fixed account and secret pair; the no-argument form holds two empty strings. UserStore fills
	 * it from qToken and tToken.
	 */
	public static class Credentials
	{
		private String account;
		private String secret;
		
		public Credentials()
		{
			account = "";
			secret = "";
		}
		public Credentials(String account, String secret) 
		{
			this.account = account;
			this.secret = secret;
		}
		public String getAccount(){
			return account;
		}
		public String getSecret(){
			return secret;
		}
	}
	
	
	
}
