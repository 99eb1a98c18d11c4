/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, using the key string's UTF-8
 * bytes both as the DES key and as the initialization vector. encrypt returns raw cipher bytes,
 * toHexString turns bytes into lowercase two-digit hex, and decrypt takes that hex form as its
 * input. Each call builds a fresh Cipher and key, so no state is kept between calls.
 */
package app.barcode;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.bill.helper.BillViewHelper;

/**
 * 数据加密
 */
public class DesCipher {

	// KEY 需要8字节

	public static String DEFAULT_KEY = "CHANGEME";

	/**
	 * 解密
	 * @param data
	 * @param key
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(String data, String key)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		// Each pair of hex digits becomes one byte, e.g. "0aff" gives 0x0a and 0xff (stored as
		// -1); with an odd length the last digit is ignored because length/2 rounds down.
		byte[] byteMi = new byte[data.length() / 2];
		for (int i = 0; i < byteMi.length; i++) {
			byteMi[i] = (byte) Integer.parseInt(
					data.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		// DESKeySpec takes the first 8 key bytes and needs at least 8, and the DES CBC
		// initialization vector must be exactly 8 bytes, so init fails unless the key encodes to
		// exactly 8 UTF-8 bytes.
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		// doFinal also strips the PKCS5 padding; a wrong key or altered data usually surfaces as
		// BadPaddingException.
		byte[] decryptedData = cipher.doFinal(byteMi);

		return new String(decryptedData, "UTF-8");
	}

	public static String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
			// "ffffffff"; values below 16, e.g. 10 giving "a", are padded to "0a".
			String s = Integer.toHexString(b[i] & 0xFF);
			if (s.length() < 2) {
				s = BillViewHelper.joinTwoStrings("0", s);
			}
			buffer.append(s);
		}
		return buffer.toString();
	}

	/**
	 * 加密数据
	 * @param src
	 *            明文
	 * @param key
	 *            密钥
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encrypt(String src, String key)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] str = src.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		// Key and initialization vector come from the same bytes, matching what decrypt builds,
		// which is needed for decrypt to reverse this output.
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		// Output length is the input byte length rounded up to the next multiple of 8, with a full
		// extra block when it is already a multiple, e.g. 5 bytes give 8 and 8 bytes give 16.
		byte[] bb = cipher.doFinal(str);
		return bb;
	}

}
