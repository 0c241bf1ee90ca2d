/*
 * Reversible XOR encoding. encryptHex XORs the message bytes with the repeated seed bytes and
 * writes each result as two uppercase hex digits. decryptHex parses the hex and applies the same
 * XOR, which restores the input because (a^k)^k equals a. Both sides use the platform default
 * charset, so a round trip needs that charset to stay the same.
 */
package com.zenvaren.albumapp.usercenter;

public class XorHexCipher
{
	
	public static String encryptHex( String seed, String msg )
	{
		byte[] data      = msg.getBytes();
		byte[] keystream = seed.getBytes();

		if (data == null || keystream == null)
		{
			return "";
		}
		
		// An empty seed gives keylen 0, and keystream[0] then throws for any non-empty message.
		int keylen = keystream.length;
		byte[] out = new byte[data.length];
		
		int idx = 0 ;
		for (int n = 0; n < data.length; n++) 
		{
		    out[n] =  (byte) ( data[n] ^ keystream[idx] );
		    // The key index wraps: with an 11-byte seed, message byte 11 uses key byte 0 again.
		    if ( ++idx >= keylen ) 
		    {
		    	idx = 0;
		    }
		}
		
		return toHex(out);
	}
	
	public static String toHex(byte buf[]) 
	{
		if (buf == null)
	    {
	       return "";
	    }
	        
	    StringBuffer result = new StringBuffer(2 * buf.length);
	        
	    for (int i = 0; i < buf.length; i++) 
	    {
	    	appendHexByte(result, buf[i]);
	    }
	        
	    return result.toString();
	}
	
	private static void appendHexByte(StringBuffer sb, byte b) 
	{
		final String hexDigits = "0123456789ABCDEF";
		
		// Example: byte -6 (0xFA) sign-extends on the shift, but the 0x0F mask leaves 15, giving
		// 'F'; the low nibble 0xA gives 'A', so the output is "FA".
		char v1 = hexDigits.charAt((b >> 4) & 0x0F);        // most significant first
		char v2 = hexDigits.charAt( b & 0x0F);              // least significant

		sb.append(v1).append(v2);
		return ;
	}
	
	public static byte[] fromHex( String hex )
	{
		// An odd length drops the last character, so "ABC" yields the single byte 0xAB. Non-hex
		// text throws NumberFormatException, which readPref catches.
		int n = hex.length() / 2;
		
		byte[] ret = new byte[n];
		
		for (int i = 0; i < n; i++)
		{
			String currByte = hex.substring(2 * i, 2 * i + 2);

			// Integer.valueOf("FA", 16) is 250, and byteValue wraps it to -6, the original signed
			// byte.
			ret[i] = Integer.valueOf(currByte, 16).byteValue();
		}

		return ret;
	}
	
	public  static String decryptHex(String seed, String encrypted)
	{
		final byte[] data = fromHex(encrypted);
		  
		final byte[] theKeystream = seed.getBytes();

		if ( data == null || theKeystream == null)
		{
			return "";
		}
		
		final int keylen = theKeystream.length;
		byte[] vals      = new byte[data.length];
		
		int idx = 0 ;
		for (int n = 0; n < data.length; n++) 
		{
		  vals[n] =  (byte)( data[n] ^ theKeystream[idx] );
		  if ( ++idx >= keylen ) 
		  {
		    idx = 0;
		  }
		}
		
		// Decoded with the default charset, matching the getBytes call in encryptHex.
		return new String(vals);
	}


}
