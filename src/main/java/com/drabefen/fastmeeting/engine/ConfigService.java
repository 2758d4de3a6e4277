/*
 * Loads and saves the one shared ConfigEntity through a private SharedPreferences file named
 * "perference", with one key per field. The password is never written in plain form. SaveConfig
 * stores it AES-GCM encrypted under a key held in the Android keystore and deletes any old plain
 * entry. LoadConfig reads the encrypted entry when present, and the plain one otherwise. Both
 * methods work on the instance getConfigEntityInstance returns. So LoadConfig overwrites changes
 * not yet saved, and SaveConfig writes whatever other code has set.
 */
package com.drabefen.fastmeeting.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.drabefen.fastmeeting.domain.ConfigEntity;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ConfigService {
	private static final String TAG = "ConfigService";
	/** The alias of the Android keystore key that the saved password is encrypted with. */
	private static final String PASSWORD_KEY = "password";
	/**
	 * GCM needs no padding. The stored value is the IV followed by the ciphertext and the tag that
	 * doFinal appends.
	 */
	private static final String PASSWORD_CIPHER = "AES/GCM/NoPadding";
	/**
	 * Created on first request. LoadConfig fills it in place rather than replacing it, so
	 * references held elsewhere see the loaded values.
	 */
	private static ConfigEntity configEntity;
	
	/**
	 * Synchronized so that two threads calling at once get the same object; reading and writing
	 * its fields afterwards is not locked.
	 */
	public static synchronized ConfigEntity getConfigEntityInstance(){
		if(configEntity == null){
			configEntity = new ConfigEntity();
		}
		return configEntity;
	}

	public static ConfigEntity LoadConfig(Context contex) {
		ConfigEntity configEntity = getConfigEntityInstance();
		// Must match the name and mode in SaveConfig; another name would open an empty file and
		// leave every field at its default.
		SharedPreferences share = contex.getSharedPreferences("perference", Context.MODE_PRIVATE);
		configEntity.name = share.getString("name", "");
		// The password is kept encrypted; a file saved before that holds it under "password".
		configEntity.password = share.contains("sealedPassword")
				? decryptPassword(share.getString("sealedPassword", "")) : share.getString("password", "");
		configEntity.nRoomID = share.getInt("nRoomID", 0);
		configEntity.strRoomNodeID = share.getString("strRoomNodeID", "");		
		// These two flags are stored as the strings "1" and "0", not as booleans. A missing key
		// counts as true and any other string as false.
		configEntity.IsSaveNameAndPw=share.getString("IsSaveNameAndPw", "1").equals("1");
		configEntity.IsSaveDefaultServer=share.getString("IsSaveDefaultServer", "1").equals("1");
		
		configEntity.serverIp = share.getString("serverIp", "");
		configEntity.serverIpHistory = share.getString("serverIpHistory", "");
		configEntity.serverLoginMode = share.getBoolean("serverLoginMode", false);
		configEntity.meetingid = share.getString("meetingid", "");
		configEntity.nickname = share.getString("nickname", "");
		configEntity.roomName = 
				share.getString("roomName", "");
		configEntity.showOfflineUser = share.getBoolean("showOfflineUser", false);
		configEntity.audioNCodec = share.getString("audioNCodec", "");
		configEntity.nCodec = share.getInt("nCodec", 0);
		// Defaults apply only when a key is absent. vedioModel becomes 2 and isNormalExit true,
		// while a new ConfigEntity holds 0 and false.
		configEntity.vedioSize = share.getString("vedioSize", "324*240");
		configEntity.serverVideoSize = share.getString("serverVideoSize", "");
		configEntity.vedioModel = share.getInt("vedioModel", 2);
		configEntity.vedioFrameRate = share.getInt("vedioFrameRate", 0);
		configEntity.vedioBitrate = share.getInt("vedioBitrate", 0);
		configEntity.isStartByParam = share.getBoolean("isStartByParam", false);
		configEntity.isNormalExit = share.getBoolean("isNormalExit", true);
		configEntity.isLoginByRoomID = share.getBoolean("isLoginByRoomID", false);
		return configEntity;
	}

	public static void SaveConfig(Context contex) {
		SharedPreferences share = contex.getSharedPreferences("perference",
				Context.MODE_PRIVATE);
		Editor editor = share.edit();
		
		editor.putString("name", getConfigEntityInstance().name);
		// With no password, or no usable keystore, encryptPassword gives "". The password is then
		// dropped, and LoadConfig later reads "" from this entry.
		editor.putString("sealedPassword", encryptPassword(getConfigEntityInstance().password));
		editor.remove("password");
		editor.putInt("nRoomID",getConfigEntityInstance(). nRoomID);
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		// Written as "1"/"0" strings to match how LoadConfig parses them.
		editor.putString("IsSaveNameAndPw", getConfigEntityInstance().IsSaveNameAndPw ? "1" : "0");
		editor.putString("IsSaveDefaultServer", getConfigEntityInstance().IsSaveDefaultServer ? "1" : "0");
		
		editor.putString("serverIp", getConfigEntityInstance().serverIp);
		editor.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
		editor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
		editor.putString("meetingid", getConfigEntityInstance().meetingid);
		editor.putString("nickname",getConfigEntityInstance(). nickname);
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		editor.putString("roomName", getConfigEntityInstance().roomName);
		editor.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
		editor.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
		editor.putInt("nCodec", getConfigEntityInstance().nCodec);
		editor.putString("vedioSize", getConfigEntityInstance().vedioSize);
		editor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
		editor.putInt("vedioModel", getConfigEntityInstance().vedioModel);
		editor.putInt("vedioFrameRate", getConfigEntityInstance().vedioFrameRate);
		editor.putInt("vedioBitrate", getConfigEntityInstance().vedioBitrate);
		editor.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
		editor.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
		editor.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
		// commit writes on the calling thread before returning.
		editor.commit();
	}

	/**
	 * Base64 of the GCM IV (12 bytes) and the password encrypted with the keystore key; "" for no
	 * password, or when the keystore (Android 6 and up) cannot encrypt, so it is not remembered.
	 */
	private static String encryptPassword(String password) {
		// SDK_INT 23 is the level KeyGenParameterSpec needs; decryptPassword makes the same check,
		// so both stay in step.
		if (password == null || password.length() == 0 || Build.VERSION.SDK_INT < 23) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
			// With no IV given, the keystore picks a fresh random one each time, so the same
			// password seals to a different string on every save.
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
			byte[] iv = cipher.getIV();
			// The output is ciphertext plus a 16-byte tag. A 5-byte password gives 12 + 5 + 16 =
			// 33 bytes in all, which is 44 Base64 characters.
			byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			// NO_WRAP keeps the value on one line and matches the flag decryptPassword decodes
			// with.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "the password is not remembered", e);
			return "";
		}
	}

	/** The password that encryptPassword sealed; "" when none was saved or it cannot be opened. */
	private static String decryptPassword(String saved) {
		// A saved "" from an empty password or a failed save gives "" without touching the
		// keystore.
		if (saved.length() == 0 || Build.VERSION.SDK_INT < 23) {
			return "";
		}
		try {
			byte[] in = Base64.decode(saved, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
			// The first 12 bytes are the IV that encryptPassword put in front. The 128-bit tag
			// length must match the tag appended at encryption.
			cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, in, 0, 12));
			// GCM checks the tag, so an altered or too-short value, or one sealed under a
			// regenerated key, throws and yields "".
			return new String(cipher.doFinal(in, 12, in.length - 12), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "the saved password cannot be read", e);
			return "";
		}
	}

	/** The AES key that never leaves the Android keystore, made on first use. */
	private static SecretKey passwordKey() throws Exception {
		KeyStore store = KeyStore.getInstance("AndroidKeyStore");
		// load(null) opens the AndroidKeyStore, which takes no stream or password.
		store.load(null);
		// Reuses the existing key; a new key would leave every saved password unreadable.
		if (store.containsAlias(PASSWORD_KEY)) {
			return (SecretKey) store.getKey(PASSWORD_KEY, null);
		}
		// Made inside the keystore provider, so generateKey both creates the key and stores it
		// under the alias.
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		// The key is limited to GCM with no padding, matching PASSWORD_CIPHER; another mode fails
		// at cipher init.
		generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
		return generator.generateKey();
	}
}
