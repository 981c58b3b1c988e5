/*
 * Persists the app's state in the default SharedPreferences: pairing codes and hashes, both
 * people's names and photos, auto-mode timestamps, the last beat time and several flags for
 * sending things later. Each setter takes an editor from getEditor and passes it to autoCommit,
 * which commits at once unless openTransaction has stored that editor as the shared pending one.
 * In that case writes collect until commitTransaction commits them together and clears the field.
 * Getters read straight from the preferences and fall back to a per-key default when the key is
 * absent.
 */
package com.mitetix.hbring.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class Config {

	//CONSTANTS
	public static final boolean BETA  = BuildConfig.BUILD_TYPE.equals("beta");
	/**
	 * Both flags compare the build type string, so with BuildConfig.BUILD_TYPE set to "release"
	 * both are false.
	 */
	public static final boolean DEBUG = BuildConfig.BUILD_TYPE.equals("debug");

	private Context context;
	/**
	 * Default preferences of the given context; every getter reads here, and listener registration
	 * goes through it too.
	 */
	private SharedPreferences settings;

	//preference keys
	private static final String PAIRING_CODE                 = "pairing_code";
	/**
	 * The string values, not the constant names, are what is stored on the device, e.g. AUTO_MODE
	 * is saved as "auto_mod"; changing a value leaves earlier saved data under the old key.
	 */
	private static final String PARTNERS_HASH                = "partners_hash";
	private static final String PAIRING_PHONE_HASH           = "pairing_phone_hash";
	private static final String PAIRING_CONF_HASH            = "pairing_conf_hash";
	private static final String MAC_ADDRESS                  = "mac_address";
	private static final String MY_NAME                      = "my_name";
	private static final String PARTNERS_NAME                = "partners_name";
	private static final String MY_PHOTO                     = "my_photo";
	private static final String IMAGE_BASE64                 = "image_base64";
	private static final String PARTNERS_PHOTO               = "partners_photo";
	private static final String AUTO_MODE                    = "auto_mod";
	private static final String NOTIFICATION_TOKEN           = "notification_token";
	private static final String AUTO_MODE_TIMESTAMP          = "auto_mode_timestamp";
	private static final String AUTO_MODE_TIMESTAMP_2        = "auto_mode_timestamp_2";
	private static final String TRY_SEND_PHOTO_LATER         = "try_send_photo_later";
	private static final String TRY_SEND_NAME_LATER          = "try_send_name_later";
	private static final String WAS_AFTER_LOGIN_SHOWN        = "was_after_login_show";
	private static final String SEND_NOTIFICATION_TOKEN_LATER= "send_notification_token_later";
	private static final String SEND_PAIRING_REJECTED_LATER  = "pairing_rejected_later";
	private static final String SEND_PAIRING_ACCEPTED_LATER  = "pairing_accepted_later";
	private static final String SEND_IMAGE_LATER             = "send_image_later";
	private static final String LAST_BEAT_TIMESTAMP          = "last_beat_timestamp";

	//default values
	private static final String NOTIFICATION_TOKEN_DEFAULT      ="notification_token_default";
	public static final int BUTTON_DELAY                        =5;
	/**
	 * 20000 ms is 20 seconds; the faster interval of 5000 ms polls four times as often.
	 */
	public static final long REFRESH_INTERVAL                   =20000; //ms
	public static final long REFRESH_INTERVAL_FASTER            =5000; //ms
	/**
	 * A null default means the matching getter returns null when the key was never written, so
	 * callers must check for it.
	 */
	private static final String PAIRING_CODE_DEFAULT            =null;
	private static final String PARTNERS_HASH_DEFAULT           =null;
	private static final String MAC_ADDRESS_DEFAULT             =null;
	private static final String MY_NAME_DEFAULT                 =null;
	private static final Boolean WAS_AFTER_LOGIN_SHOWN_DEFAULT  =false;
	private static final Boolean SEND_NOTIFICATION_TOKEN_LATER_DEFAULT=false;
	private static final Boolean SEND_PAIRING_REJECTED_LATER_DEFAULT  =false;
	/**
	 * Unlike the other string keys, the two pairing hashes return an empty string rather than null
	 * when unset.
	 */
	private static final String PAIRING_CONF_HASH_DEFAULT       ="";
	private static final String PAIRING_PHONE_HASH_DEFAULT      ="";


	private static final Boolean SEND_PAIRING_ACCEPTED_LATER_DEFAULT=false;
	private static final Boolean SEND_IMAGE_LATER_DEFAULT=false;
	/**
	 * -1 marks a timestamp that was never stored; the two auto-mode timestamp getters use the same
	 * -1.
	 */
	private static final Long LAST_BEAT_TIMESTAMP_DEFAULT = -1L;

	
	/**
	 * Non-null only between openTransaction and commitTransaction; while set, getEditor hands this
	 * same editor to every setter so their writes are batched.
	 */
	private SharedPreferences.Editor editor;


	/**
	 * Resolves the URL from app resources through DI, so DI.init must have run first or DI.i() is
	 * null and this throws NullPointerException. Only a beta build type selects the beta string;
	 * every other build type gets the release string.
	 */
	public static String getServerUrl() {
		return DEBUG ? DI.i().getApp().getString(R.string.server_url_release) : (BETA ? DI.i().getApp().getString(R.string.server_url_beta) : DI.i().getApp().getString(R.string.server_url_release));
	}

	public Config(Context gContext) {
		context=gContext;
		settings= PreferenceManager.getDefaultSharedPreferences(gContext);
	}

	////////////////////////////////////////////////////////////// getters and setters
	public String getPairingCode() {
		return settings.getString(PAIRING_CODE, PAIRING_CODE_DEFAULT);
	}

	public void setPairingCode(String gCode) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PAIRING_CODE,gCode);
		autoCommit(editor);
	}

	/**
	 * Returns a boxed Boolean; false when auto mode was never set.
	 */
	public Boolean getAutoMode() {
		return settings.getBoolean(AUTO_MODE, false);
	}

	public void setAutoMode(Boolean gAutoMode) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(AUTO_MODE, gAutoMode);
		autoCommit(editor);
	}

	public String getPartnersHash() {
		return settings.getString(PARTNERS_HASH, PARTNERS_HASH_DEFAULT);
	}

	public void setPartnersHash(String gHash) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PARTNERS_HASH,gHash);
		autoCommit(editor);
	}

	/**
	 * Returns null when no partner name has been stored.
	 */
	public String getPartnersName() {
		return settings.getString(PARTNERS_NAME, MY_NAME_DEFAULT);
	}

	public void setPartnersName(String gName) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PARTNERS_NAME,gName);
		autoCommit(editor);
	}

	public String getPartnersPhoto() {
		return settings.getString(PARTNERS_PHOTO, null);
	}

	public void setPartnersPhoto(String gPhoto) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PARTNERS_PHOTO,gPhoto);
		autoCommit(editor);
	}

	public String getName() {
		return settings.getString(MY_NAME, MY_NAME_DEFAULT);
	}

	public void setName(String gName) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(MY_NAME,gName);
		autoCommit(editor);
	}

	public String getPhoto() {
		return settings.getString(MY_PHOTO, null);
	}

	public void setPhoto(String gPhoto) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(MY_PHOTO,gPhoto);
		autoCommit(editor);
	}

	public void setSendNameLater(boolean gTrySendNameLater) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(TRY_SEND_NAME_LATER,gTrySendNameLater);
		autoCommit(editor);
	}

	public boolean getSendNameLater(){
		return settings.getBoolean(TRY_SEND_NAME_LATER,false);
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so a missing or empty partner hash counts as
	 * not paired.
	 */
	public boolean isPairedWithPartner(){
		return !TextUtils.isEmpty(getPartnersHash());
	}

	/**
	 * SharedPreferences holds listeners weakly, so the caller must keep its own reference or the
	 * listener can be collected and stop firing.
	 */
	public void registerOnChangedPreferenceChangedListener(SharedPreferences.OnSharedPreferenceChangeListener gListener){
		settings.registerOnSharedPreferenceChangeListener(gListener);
	}

	public void unregisterOnChangedPreferenceChangedListener(SharedPreferences.OnSharedPreferenceChangeListener gListener){
		settings.unregisterOnSharedPreferenceChangeListener(gListener);
	}

	/**
	 * Outside a transaction, each call returns a new editor from settings.edit().
	 */
	private SharedPreferences.Editor getEditor(){
		return (editor==null) ? settings.edit() : editor;
	}

	/**
	 * Compares by identity: a fresh editor never equals the field, so it is committed
	 * synchronously right away. Example: after openTransaction, setName gets the shared editor,
	 * this check finds the same object and skips the commit.
	 */
	private void autoCommit(SharedPreferences.Editor gEditor){
		if(editor != gEditor){ //an open transaction commits in commitTransaction()
			gEditor.commit();
		}
	}

	/**
	 * Calling this twice keeps the first editor, because getEditor returns the existing one.
	 */
	public void openTransaction(){
		editor=getEditor();
	}
	
	/**
	 * Does nothing when no transaction is open; clearing the field makes later setters commit
	 * immediately again.
	 */
	public void commitTransaction(){
		if(editor != null){
			editor.commit();
			editor=null;
		}
	}

	public void setNotificationToken(String token) {
		SharedPreferences.Editor editor=getEditor();
		editor.putString(NOTIFICATION_TOKEN, token);
		autoCommit(editor);
	}
	public String getNotificationToken() {
		return settings.getString(NOTIFICATION_TOKEN, NOTIFICATION_TOKEN_DEFAULT);
	}

	public void setMacAddress(String macAddress) {
		SharedPreferences.Editor editor=getEditor();
		editor.putString(MAC_ADDRESS, macAddress);
		autoCommit(editor);
	}
	public String getMacAddress() {
		return settings.getString(MAC_ADDRESS, MAC_ADDRESS_DEFAULT);
	}
	
	/**
	 * Read back by getAutoModePlannedTimestamp, which returns -1 if nothing was stored.
	 */
	public void setAutoModePlannedTimestamp(long gTimestamp) {
		SharedPreferences.Editor editor=getEditor();
		editor.putLong(AUTO_MODE_TIMESTAMP, gTimestamp);
		autoCommit(editor);
	}
	public Boolean wasAfterLoginShown() {
		return settings.getBoolean(WAS_AFTER_LOGIN_SHOWN, WAS_AFTER_LOGIN_SHOWN_DEFAULT);
	}
	
	public void setWasAfterLoginShown(Boolean gWasShown) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(WAS_AFTER_LOGIN_SHOWN, gWasShown);
		autoCommit(editor);
	}

	public long getAutoModePlannedTimestamp() {
		return settings.getLong(AUTO_MODE_TIMESTAMP, -1);
	}
	
	public void setAutoModePlannedTimestamp2(long gTimestamp) {
		SharedPreferences.Editor editor=getEditor();
		editor.putLong(AUTO_MODE_TIMESTAMP_2, gTimestamp);
		autoCommit(editor);
	}
	public long getAutoModePlannedTimestamp2() {
		return settings.getLong(AUTO_MODE_TIMESTAMP_2, -1);
	}


	/**
	 * Uses its own fresh editor and commits at once, even inside a transaction; values already put
	 * into an open transaction are still written when commitTransaction runs, after the clear.
	 */
	public void deleteAll() {
		settings.edit().clear().commit();
	}

	
	/**
	 * Stored flag, false until set; read back by getSendNotificationTokenLater.
	 */
	public void setSendNotificationTokenLater(boolean gValue){
		SharedPreferences.Editor editor=getEditor();
		editor.putBoolean(SEND_NOTIFICATION_TOKEN_LATER, gValue);
		autoCommit(editor);
	}
	
	public boolean getSendNotificationTokenLater(){
		return settings.getBoolean(SEND_NOTIFICATION_TOKEN_LATER, SEND_NOTIFICATION_TOKEN_LATER_DEFAULT);
	}

	
	public void setSendPairingRejectedLater(boolean gValue){
		SharedPreferences.Editor editor=getEditor();
		editor.putBoolean(SEND_PAIRING_REJECTED_LATER, gValue);
		autoCommit(editor);
	}
		
	public boolean getSendPairingRejectedLater(){
		return settings.getBoolean(SEND_PAIRING_REJECTED_LATER, SEND_PAIRING_REJECTED_LATER_DEFAULT);
	}
	
	

	/**
	 * Its getter returns "" rather than null when unset.
	 */
	public void setPairingConfHash(String gConfirmationHash) {
		SharedPreferences.Editor editor=getEditor();
		editor.putString(PAIRING_CONF_HASH, gConfirmationHash);
		autoCommit(editor);
	}
	

	
	public String getPairingConfHash() {
		return settings.getString(PAIRING_CONF_HASH, PAIRING_CONF_HASH_DEFAULT);
	}

	
	public void setPairingPhoneHash(String gPhoneHash) {
		SharedPreferences.Editor editor=getEditor();
		editor.putString(PAIRING_PHONE_HASH, gPhoneHash);
		autoCommit(editor);
	}
	
	public String getPairingPhoneHash() {
		return settings.getString(PAIRING_PHONE_HASH, PAIRING_PHONE_HASH_DEFAULT);
	}

	public void setSendPairingAcceptedLater(boolean gValue) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(SEND_PAIRING_ACCEPTED_LATER, gValue);
		autoCommit(editor);
	}
	
	public boolean getSendPairingAcceptedLater() {
		return settings.getBoolean(SEND_PAIRING_ACCEPTED_LATER, SEND_PAIRING_ACCEPTED_LATER_DEFAULT);
	}
	
	
	public void setSendImageLater(boolean gValue) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(SEND_IMAGE_LATER, gValue);
		autoCommit(editor);
	}
	
	public boolean getSendImageLater() {
		return settings.getBoolean(SEND_IMAGE_LATER, SEND_IMAGE_LATER_DEFAULT);
	}
	
	////////////////////////////////////
	public void setPhotoInBase64(String gPicture){
		// Holds the image as text; getPhotoInBase64 returns "" when nothing was stored.
		SharedPreferences.Editor editor=getEditor();
		editor.putString(IMAGE_BASE64, gPicture);
		autoCommit(editor);

	}
	
	public String getPhotoInBase64(){
		return settings.getString(IMAGE_BASE64,"");
	}

	public void setLastBeatTimestamp(long gTimestamp) {
		SharedPreferences.Editor editor=getEditor();
		editor.putLong(LAST_BEAT_TIMESTAMP, gTimestamp);
		autoCommit(editor);
	}

	/**
	 * getLong returns a primitive that is boxed into Long here; -1 when no beat time was saved.
	 */
	public Long getLastBeatTimestamp(){
		return settings.getLong(LAST_BEAT_TIMESTAMP,LAST_BEAT_TIMESTAMP_DEFAULT);
	}

}
