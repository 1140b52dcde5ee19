package com.fenvovel.kernel.util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * CryptoUtils is a general utility to make your code more secure.
 * <p/>
 * it provides symetric and asymetric security services
 * i)   signing (sym):                 HMAC-SHA1
 * ii)  verifying signature (sym):     HMAC-SHA1
 * iii) encryption (sym):              AES
 * iv)  deryption (sym):               AES
 * v)   encryption (asym):             RSA
 * vi)  decryption (asym):             RSA
 * vii) signing (asym):                using SHA1 withRSA
 * viii)verifying signature (asym):    using SHA1 withRSA
 */
public final class CryptoUtils {
	public static final SecureRandom secRand= new SecureRandom();
	
    /** Prevent direct instantiation */
    private CryptoUtils() {}
    
    /** HMAC-SHA1. */
    private static final String SYMM_SIGNATURE_ALGO = "HMACSHA1";

    /** Minimum HMAC secret key length in bytes. */
    private static int MIN_SECRET_KEY_LEN = 8;

    /** Length in bytes of a generated HMAC secret key, the size of an HMAC-SHA1 output. */
    private static final int HMAC_SECRET_KEY_LEN = 20;
    
    /** Digits for generating random string with digits only. */
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    
    /** AES encryption in CBC mode, and PKCS5 padding. */
    private static final String SYMM_CIPHER_ALGO_MODE = "AES/CBC/PKCS5Padding";
    
    /** AES encryption. */
    private static final String SYMM_CIPHER_ALGO = "AES";

    /** Block size. */
    private static final int SYMM_CIPHER_BLOCK_SIZE = 16;
    
    /** Minimum secret key length for AES. */
    private static int AES_SECRET_KEY_LEN = 16;

    /** Asymmetric algorithm name for encryption. */
    private static final String ASYMM_CIPHER_ALGO = "RSA";
    
    /** Asymmetric algorithm name for signing. */
    private static final String ASYMM_SIGNATURE_ALGO = "SHA1withRSA";

    
   
    /**
     * Generate a Base16 encoded string of random numbers.
     * 
     * @param len Number of random bytes to encode.
     * 
     * @return A hex string of random numbers.
     */
    public static String generateRandomString(int len) {
        return new String(Hex.encodeHex(generateRandomBytes(len)));
    }

    /**
     * Generate a random string containing only digits.
     * 
     * @param len Lenght of the string required.
     * 
     * @return String containing only digits.
     */
    public static String generateRandomDigits(int len) {
    	
    	byte[] bytes=generateRandomBytes(len);
    	
        StringBuilder out = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            out.append(DIGITS[Math.abs(bytes[i]%DIGITS.length)]);
        }

        return out.toString();
    }

    /**
     * Generate an array of random bytes.
     * 
     * @param numBytes Number of bytes array should contain.
     * 
     * @return byte array of random bytes.
     */
    public static byte[] generateRandomBytes(int numBytes) {
    	byte [] randBytes = new byte[numBytes];
    	secRand.nextBytes(randBytes);
    	return randBytes;
    }


    /**
     * This method produces symmetric signed output for content block that is
     * accompanied with a shared secret (secret key).
     * 
     * @param secretKey Secret key to use to sign. Has to be at least 8 bytes.
     * @param bytesToSign Content to be signed.
     * 
     * @return Signed content.
     */
	public static byte[] signBytes(byte[] secretKey, byte[] bytesToSign) throws GeneralSecurityException {

		//check secretKey length

		validateSecretKeyRequirements(secretKey, MIN_SECRET_KEY_LEN);

		Mac mac=getMACInstance(secretKey,bytesToSign);

		byte[] signature=mac.doFinal();

		return signature;
	}


    /**
     * This method verifies a signed content block that is accompanied with a shared secret (secret key).
     * 
     * @param secretKey Secret key to use to verify. Has to be at least 8 bytes.
     * @param bytesToVerify Content bytes to verify signature from.
     * @param expected Expected signature bytes.
     * 
     * @return True if signatures match false otherwise.
     */
	public static boolean verifyBytes(byte[] secretKey, byte[] bytesToVerify,
            byte[] expected) throws GeneralSecurityException
    {
		validateSecretKeyRequirements(secretKey, MIN_SECRET_KEY_LEN);

		if (bytesToVerify == null || bytesToVerify.length < 1) {
			throw new GeneralSecurityException(
					"Content passed for verification is null");
		}

		if (expected == null || expected.length < 1) {
			throw new GeneralSecurityException(
					"Must specify the expected parameter for verification");
		}
        
        Mac mac = getMACInstance(secretKey,bytesToVerify);
        
		byte[] actual = mac.doFinal();

		if (null == actual) { return false;
		}

		return MessageDigest.isEqual(actual, expected);
	}
    

    /**
     * This method produces a string that can be used as HMAC secret key.
     * 
     * @return byte array to be used for signing.
     */
    public static byte [] generateHMACSecretKey()
    {
    	return generateRandomBytes(HMAC_SECRET_KEY_LEN);
    }

    /**
     * Produce a string that can be used as a symmetric key for encryption and
     * decryption
     * 
     * @see {@link CryptoUtils#encrypt(byte[], byte[])}
     * @see {@link CryptoUtils#decrypt(byte[], byte[])}
     * 
     * @return byte array usable as secret key.
     */
     
    public static byte [] generateSymmetricSecretKey() 
    {
        return generateRandomBytes(AES_SECRET_KEY_LEN);
    }

    /**
     * Method to encrypt a bytestream.
     * 
     * @param key The secret key to use for encryption.
     * @param plain The content to be encrypted.
     * 
     * @return Encrypted content.
     */
	public static byte[] encrypt(byte[] key, byte[] plain)
			throws GeneralSecurityException
	{

		validateSecretKeyRequirements(key, AES_SECRET_KEY_LEN);

		if (plain == null || plain.length < 1) {
	        throw new GeneralSecurityException("Content passed for encryption is null");
	    }
        
        //initialization vector
        Cipher cipher = Cipher.getInstance(SYMM_CIPHER_ALGO_MODE); 
 
        byte [] byteVector=generateRandomBytes(cipher.getBlockSize()); //16 bytes
        
        Key cipherKey= new SecretKeySpec(key,SYMM_CIPHER_ALGO);
              
        IvParameterSpec ivparamSpec=new IvParameterSpec(byteVector);
           	
        cipher.init(Cipher.ENCRYPT_MODE, cipherKey, ivparamSpec );

		byte[] _cipher = cipher.doFinal(plain);

        byte[] result = new byte[byteVector.length + _cipher.length];

        //prepend the ( non-secret ) byte vector to output
        System.arraycopy(byteVector,0,result,0,byteVector.length);
        System.arraycopy(_cipher,0,result,byteVector.length,_cipher.length);

        return result;
    } 


    /**
     * Method to decrypt an encrypted bytestream.
     * 
     * @param key The secret key to use for decryption. This should be the same as
     * the one used for encryption.
     * 
     * @param cipherText Encrypted version of bytestream.
     * 
     * @return decrypted bytestream that was encrypted.
     */
    public static byte [] decrypt(byte [] key, byte [] cipherText) throws GeneralSecurityException 
    {
		validateSecretKeyRequirements(key, AES_SECRET_KEY_LEN);

		// the content starts with the initialization vector, one block long
		if (cipherText == null || cipherText.length < SYMM_CIPHER_BLOCK_SIZE) {
			throw new GeneralSecurityException(
					"Content passed for decryption is null or too short");
		}

		// seperate iv from cipher
		byte[] byteVector = new byte[SYMM_CIPHER_BLOCK_SIZE];
		System.arraycopy(cipherText, 0, byteVector, 0, byteVector.length);

		Cipher cipher = Cipher.getInstance(SYMM_CIPHER_ALGO_MODE);

		Key cipherKey = new SecretKeySpec(key, SYMM_CIPHER_ALGO);
      

        IvParameterSpec initVectorSpec=new IvParameterSpec(byteVector); 

		cipher.init(Cipher.DECRYPT_MODE, cipherKey, initVectorSpec);

		return cipher.doFinal(cipherText, byteVector.length, cipherText.length
				- byteVector.length);
	}



     /**
     * Encrypt the input block of bytes into another block 
     * using RSA.
     * 
     * @param in Content to be encrypted.
     * @param publicKey Key to use for encryption.
     * 
     * @return Encrypted content.
     */
    public static byte [] encryptAsymmetric(byte [] in, PublicKey publicKey)
            throws GeneralSecurityException
    {
        return encryptAsymmetric(in, publicKey, ASYMM_CIPHER_ALGO);
    }


    /**
     * Encrypt the input block of bytes into another block 
     * using specified algorithm. Depending upon the size of the 'in' block, the encryption process need 
     * to use appropriate key.
     * 
     * @param in Content to be encrypted.
     * @param publicKey Key to use for encryption.
     * @param algorithm Public key algorithm to use for encryption.
     * 
     * @return Encrypted content.
     */
    public static byte [] encryptAsymmetric(byte [] in, PublicKey publicKey,
            String algorithm) throws GeneralSecurityException
    {
        if(in == null || in.length <1)
            throw new GeneralSecurityException("Asymmetric key based encryption failed : content block is null");
        if(publicKey == null)
            throw new GeneralSecurityException("Asymmetric key based encryption failed : public key missing");
        if(algorithm == null || algorithm.length()<1)
            throw new GeneralSecurityException("Asymmetric key based encryption failed : Algo spec missing");
        
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(in);
    }

    /**
     * Decrypt the  input block of bytes that was encrypted using the matching 
     * public key. Depending upon the size of the 'in' block, the decryption process need
     * to use appropriate key.
     * @param in Content to be decrypted.
     * @param privateKey Key to use for decryption.
     * 
     * @return Decrypted content.
     */
    public static byte [] decryptAsymmetric(byte [] in, PrivateKey privateKey)
            throws GeneralSecurityException
    {
        return decryptAsymmetric(in, privateKey, ASYMM_CIPHER_ALGO);
    }
    /**
     * Decrypt the  input block of bytes that was encrypted using the matching 
     * public key. Depending upon the size of the 'in' block, the decryption process need
     * to use appropriate key.
     * @param in Content to be decrypted.
     * @param privateKey Key to use for decryption.
     * @param algorithm Public key algorithm to use for decryption.
     * 
     * @return Decrypted content.
     */
    public static byte [] decryptAsymmetric(byte [] in, PrivateKey privateKey, String algorithm)
            throws GeneralSecurityException
    {
        if(in == null || in.length <1)
            throw new GeneralSecurityException("Asymmetric key based decryption failed : content block is null");
        if(privateKey == null)
            throw new GeneralSecurityException("Asymmetric key based decryption failed : privateKey key missing");
        if(algorithm == null || algorithm.length()<1)
            throw new GeneralSecurityException("Asymmetric key based decryption failed : Algo spec missing");
        
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE,privateKey);
        return cipher.doFinal(in);
    }

    /**
     * This routine would sign the content block using matching private key.
     * @param in Content to be signed.
     * @param privateKey Key to use for signing.
     * 
     * @return Signed content.
     */
    public static byte [] signAsymmetric(byte [] in, PrivateKey privateKey)
        throws GeneralSecurityException
    {
        return signAsymmetric(in, privateKey, ASYMM_SIGNATURE_ALGO);
    }


        /**
     * This routine would sign the content block using matching private key and specified algorithm.
     * @param in Content to be signed.
     * @param privateKey Key to use for signing.
     * @param algorithm Public key algorithm to use for signing.
     * 
     * @return Signed content.
     */
    public static byte [] signAsymmetric(byte [] in, PrivateKey privateKey, String algorithm)
        throws GeneralSecurityException
    {
        if(in == null || in.length <1)
            throw new GeneralSecurityException("Asymmetric key based signing failed : content block is null");
        if(privateKey == null)
            throw new GeneralSecurityException("Asymmetric key based signing failed : privateKey key missing");
        if(algorithm == null || algorithm.length()<1)
            throw new GeneralSecurityException("Asymmetric key based signing failed : Algo spec missing");
        
        Signature sg = Signature.getInstance(algorithm);
        sg.initSign(privateKey);
        sg.update(in);
        return sg.sign();
    }

    /**
     * This routine would verify that the 'expected' output is indeed 
     * the output produce form the content blcok 'in' using public key.
     * @param in Content to be verified.
     * @param expected Expected content.
     * @param publicKey Public key.
     * 
     * @return true if signature is verified, false otherwise.
     */
    public static boolean verifyAsymmetric(byte [] in, byte [] expected, PublicKey publicKey)
        throws GeneralSecurityException
    {
        return verifyAsymmetric(in, expected, publicKey, ASYMM_SIGNATURE_ALGO);
    }
    /**
     * This routine would verify that the 'expected' output is indeed 
     * the output produce form the content blcok 'in' using public key.
     * @param in Content to be verified.
     * @param expected Expected content.
     * @param publicKey Public key.
     * @param algorithm Public key algorithm to use for verification.
     * 
     * @return true if signature is verified, false otherwise.
     */
    public static boolean verifyAsymmetric(byte [] in, byte [] expected, PublicKey publicKey, String algorithm)
        throws GeneralSecurityException
    {
        if(in == null || in.length <1)
            throw new GeneralSecurityException("Asymmetric key based verification failed : content block is null");

        if(expected == null || expected.length <1)
            throw new GeneralSecurityException("Asymmetric key based verification failed : signature missing");

        if(publicKey == null)
            throw new GeneralSecurityException("Asymmetric key based verification failed : public key missing");

        if(publicKey == null)
            throw new GeneralSecurityException("Asymmetric key based verification failed : public key missing");
        
        Signature sg = Signature.getInstance(algorithm);
        sg.initVerify(publicKey);
        sg.update(in);
        return sg.verify(expected);
    }

    private static void validateSecretKeyRequirements(byte[] secretKey, int secretKeyLen) throws GeneralSecurityException{

		if(secretKey.length < secretKeyLen ){

			throw new GeneralSecurityException("Secret key must be a minimum of  " + secretKeyLen + " bytes.");

		}

	}

	private static Mac getMACInstance(byte [] secretKey,byte [] content) throws GeneralSecurityException{

		Mac mac=Mac.getInstance(SYMM_SIGNATURE_ALGO);

		Key key=new SecretKeySpec(secretKey,SYMM_SIGNATURE_ALGO);

		mac.init(key);

		mac.update(content);

		return mac;
    }

}
