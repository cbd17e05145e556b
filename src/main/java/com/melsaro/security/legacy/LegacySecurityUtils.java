package com.melsaro.security.legacy;

import java.io.ByteArrayOutputStream;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LegacySecurityUtils {

	//weird but does work
	private static String algorithmTail = "s";
	private static String algorithmHead = "d";
	private static String algorithmMiddle = "e";
	private static int charCode = new Integer(666).intValue() - 600;
	private static char leadChar = new Character((char) charCode);
	
	//initialize the algorithm
    static {
    	algorithmTail = "ish";
    	algorithmMiddle = "owf";
    	// Static initializers run in textual order, so this block must stay above the cipher
    	// block, which reads these fields.
    	algorithmHead = leadChar + "l";
    }
	
	private static final byte[] ivBytes;
    private static final SecretKeySpec secretKey;
    private static String keyHex = "0000000000000000"; 
    
    //initialize the cipher
    static {

    	// The key has half as many bytes as keyHex has hex digits.
    	keyHex += "0000000000000000";

    	Provider p = Security.getProvider("SunJCE");
    	Security.addProvider(p);

        byte[] keyBytes = hexStringToBytes(keyHex); 
        secretKey = new SecretKeySpec(keyBytes, algorithmHead + algorithmMiddle + algorithmTail);
        // The IV length must equal the cipher's block size, or Cipher.init fails.
        ivBytes = new byte[] {(byte) 0xfe, (byte) 0xdc, (byte) 0xba, (byte) 0x98,
               (byte) 0x76, (byte) 0x54, (byte) 0x32, (byte) 0x10}; 
    }
	
	/**
	 * field chooses the scheme: negative counts as 0, 0 passes the text through, 1 uses the block
	 * cipher with hex text, 2 uses LegacyCrypt, and anything else gives null. bDirIn true encodes
	 * and false decodes.
	 */
	public static String getLegacyString(String strIn, int field, boolean bDirIn)
	{
		if (null == strIn)
			return null;

		if (field < 0)
			field = 0;
			
		switch (field)
		{
		case 0:
			return strIn;
		case 1:
			try
			{
		        final String ENCODING = "UTF-8";

				String outputstr;
				if (bDirIn == true)
				{
					byte[] input = strIn.getBytes(ENCODING); 
					byte[] output = encrypt(input); 
					outputstr = bytesToHexString(output); 
				}
				else
				{
					byte[] input = hexStringToBytes(strIn); 
					byte[] output = decrypt(input); 
					outputstr = new String(output, ENCODING);
				}
				return outputstr;
			}
			// any failure yields null
		    catch(Exception e)
		    {
			}
			// Any exception in scheme 1, such as bad hex or a bad length byte, falls through to
			// return null.
			break;  
		case 2:
			if (bDirIn == true)
			{
				return LegacyCrypt.encrypt(strIn);  
			}
			else
			{	
				return LegacyCrypt.decrypt(strIn);   
			}
		default :
			break;
		}
		return null;
	}
    
    /**
	 * Encrypt given byte array, prefixed with its length, in CBC mode. 
	 * 
	 * @param input Bytes to be encrypted.  At most 255 bytes. 
	 * 
	 * @return Encrypted bytes. 
	 * 
	 * @throws Exception 
	 */
     private static final byte[] encrypt (byte[] input) throws Exception { 
         // The length is stored in one prefix byte, so at most 255 bytes fit.
         if (input.length > 255) { 
             throw new RuntimeException("input must be < 255 bytes"); 
         } 

       IvParameterSpec iv = new IvParameterSpec(ivBytes); 
       Cipher cipher = Cipher.getInstance(algorithmHead + algorithmMiddle + algorithmTail + "/CBC/PKCS5Padding");  

       cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv); 

       byte[] bytes = new byte[1 + input.length]; 

       bytes[0] = (byte) (input.length); 

       System.arraycopy(input, 0, bytes, 1, input.length); 

       // The cipher input is 1 + n bytes, padded by PKCS5 up to a multiple of the block size.
       return cipher.doFinal(bytes);  
     } 

     /**
      * Decrypt bytes.
      * 
      * @param input Encrypted bytes.  At most 256 bytes. 
      * 
      * @return Bytes _supposed_ to be decrypted properly. 
      * 
      * @throws Exception 
      */
     private static final byte[] decrypt (byte[] input) throws Exception { 
         if (input.length > 256) { 
             throw new RuntimeException("input must be < 256 bytes"); 
         } 

       IvParameterSpec iv = new IvParameterSpec(ivBytes); 
       // NoPadding leaves the padding bytes in place, and the length prefix is what trims them
       // off. The input must be a multiple of the block size, or doFinal throws.
       Cipher cipher = Cipher.getInstance(algorithmHead + algorithmMiddle + algorithmTail + "/CBC/NoPadding"); 
       cipher.init(Cipher.DECRYPT_MODE, secretKey, iv); 

       byte[] bytes = cipher.doFinal(input); 

       int length = bytes[0] & 0xff; 

       if (length < 0 || length > 255) { 
           throw new RuntimeException("impossible length detected: " + length);  
       } 

       byte[] result = new byte[length]; 
       // If the prefix claims more bytes than were decrypted, arraycopy throws.
       System.arraycopy(bytes, 1, result, 0, length); 
       return result;  
     }  

     /**
      * Converts a byte to a hexidecimal string.
      * 
      * @param b Byte to be converted.
      * 
      * @return Hexidecimal string.  
      */
     private static final StringBuffer hexDigits (byte b) { 
         StringBuffer stringbuffer = new StringBuffer(2); 
         // Masking with 0xf drops the sign bits that >> brings in for negative bytes.
         char c = Character.forDigit((b >> 4) & 0xf, 16); 

         if (Character.isLetter(c)) { 
             // Turns the ASCII lowercase a-f into A-F, so (byte)0xfe becomes "FE".
             c -= 32; 
         } 

         stringbuffer.append(c); 
         c = Character.forDigit(b & 0xf, 16); 
         if (Character.isLetter(c)) { 
             c -= 32; 
         }
         stringbuffer.append(c); 

         return stringbuffer; 
     }

     /**
      * Helper to convert bytes to a string. 
      * 
      * @param bytes Raw bytes. 
      * 
      * @return Hexidecimal string.  
      */
     private static final String bytesToHexString (byte[] bytes) { 
         StringBuffer str = new StringBuffer(bytes.length * 2); 

         for (int i = 0; i < bytes.length; i++) { 
             str.append(hexDigits(bytes[i]));
         }  

         return str.toString(); 
     }
      
     /**
      * Helper to convert a hex string to byte array. 
      * 
      * @param str Hexideciaml string. Must be big endian and have even number of digits. (A0) 
      *   
      * @return Hexidecimal bytes.  (Big endian)
      */
      final static byte[] hexStringToBytes (String str) { 

          int len = str.length(); 
          ByteArrayOutputStream buff = new ByteArrayOutputStream(len / 2); 
          for (int i = 0; i < len; i += 2) { 
          // An odd length makes substring throw, and a non-hex pair makes parseInt throw. Both
          // upper and lower case digits are accepted.
          String strHex = str.substring(i, i + 2); 
          byte b = (byte) (Integer.parseInt(strHex, 16)); 
          buff.write(b);  
         } 

         return buff.toByteArray(); 
      }
}
