/*
 * Static, process-wide facts about the app and device that other code reads when talking to
 * servers. These are a persistent random install ID, app and OS version strings, the device model,
 * an IP address, the signed-in account ID and session tokens. Most values are computed on first
 * call and cached in public static fields, and their getters are synchronized so concurrent first
 * calls build one value. The session path runs from getUniqueId into getSessionId, whose result
 * getEncryptedSession pads and encrypts with the connection key held by ClientSession. The version
 * getters combine the cached app version, manifest meta-data and current server settings into
 * display strings.
 */
package hk.com.lanberel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.securepreferences.SecurePreferences;

import app.dispatch.ClientSession;
import app.ui.WebServiceAuth;
import core.AppContext;
import common.EnvironmentIndex;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import keys.KeyBuilder;
import app.text.StringFormatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

public abstract class AppInfo {
	/**
	 * Cached install ID, null until getUniqueId first runs and then held for the life of the
	 * process.
	 */
	public static String uniqueId = null;
	
	public static String appVersion = null;
	
	public static final String UNIQUE_ID_PREF_KEY =	
			KeyBuilder.concat(new StringBuilder(), "PREF_UNIQUE_ID");
	
	public static String deviceModel = null;

	/** The certificate pinned for the servers and the one it replaced; null when there is none. */
	public static String pinnedCert = null;
	public static String oldPinnedCert = null;

	public static String getPinnedCert() {
		return pinnedCert;
	}

	public static String getOldPinnedCert() {
		return oldPinnedCert;
	}
	
	/**
	 * Reads the ID from an encrypted preferences file named after the package. If none is stored,
	 * it generates a random UUID and commits it, so later launches return the same value.
	 * Synchronized so two first callers cannot each create and store a different ID.
	 */
	public synchronized static String getUniqueId() {
		if (uniqueId == null) {
			String localStorePrefname = AppContext.getGlobalContext().getPackageName() + "_spref.xml";
			String localStoreFileName = StringFormatter.format(AppContext.getGlobalContext().getPackageName()) + "-PASSWORD_SUFFIX";
			
			SecurePreferences uniqueIdPref = new SecurePreferences(
					AppContext.getGlobalContext(), 
					localStoreFileName, 
					localStorePrefname
					);
			
			uniqueId = uniqueIdPref.getString(UNIQUE_ID_PREF_KEY, null);
			
			if (uniqueId == null) {
				uniqueId = UUID.randomUUID().toString();
				
				SharedPreferences.Editor editor = uniqueIdPref.edit();
				editor.putString(UNIQUE_ID_PREF_KEY, uniqueId);
				// commit writes synchronously, so the ID is on disk before any caller uses it.
				editor.commit();
			}
		}
		
        return uniqueId;
    }
	
	/**
	 * Returns the manifest meta-data string for key. If the lookup throws, for example when the
	 * application has no meta-data bundle or the value is not a String, the result stays "NULL".
	 * If the bundle exists but lacks the key, the result is null.
	 */
	public synchronized static String getMetaData(String key)
	{
		Context context = AppContext.getGlobalContext();
		String value="NULL";
		 try{
			 	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
	            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
	            value = (String)ai.metaData.get(key);
	        }catch (Throwable t){
	           t.printStackTrace();
	        }
		 return value;
	}
	
	/**
	 * Walks every interface and returns the first non-loopback address whose text has no colon,
	 * that is, the first IPv4 address, since IPv6 text always contains a colon. Returns an empty
	 * string when none is found or enumeration fails.
	 */
	public static String getIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						int delim = sAddr.indexOf(':');
						if (delim < 0)
							return sAddr;
					}
				}
			}
		} catch (Throwable e) {
		}
		return "";
	}
	
	public synchronized static String getDeviceModel() {
		if(deviceModel== null){
			 // Concatenating with "" turns a null model into the text "null", so the cache is
			 // never left null.
			 deviceModel = ""+Build.MODEL;
		}

		return deviceModel;
	}
	
	/**
	 * Any failure while reading is logged and yields null.
	 */
	public static String getAccountId() {
		String accountId = null;
		
		try {
			AppContext.getGlobalContext();
			accountId = StringFormatter.readAccountId();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return accountId;
	}
	
	/**
	 * Same read as getAccountId; failures also yield null.
	 */
	public static String getAccountIdOrNull() {
		String accountId = null;
		
		try {
			AppContext.getGlobalContext();
			accountId = StringFormatter.readAccountId();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return accountId;
	}
	
	/**
	 * True when the argument is null, when both account reads are null, or when the argument
	 * equals either read after formatting and lowercasing. A read that throws leaves its value
	 * null. The argument itself is not lowercased, so it matches only when passed in lower case.
	 */
	public static boolean isAccountMatch(String pAccountID_LwrCase) {
		String tAccountID_LwrCase = null;
		String tAccountOrNullID_LwrCase = null;
		
		try {
			tAccountID_LwrCase = StringFormatter.format(AppInfo.getAccountId()).toLowerCase();
		} catch (Throwable t) 
		{
			t.printStackTrace();
		}
		
		try {
			tAccountOrNullID_LwrCase = StringFormatter.format(AppInfo.getAccountIdOrNull()).toLowerCase();
		} catch (Throwable t) 
		{
			t.printStackTrace();
		}
		
		return (pAccountID_LwrCase == null || (tAccountID_LwrCase == null && tAccountOrNullID_LwrCase == null) || pAccountID_LwrCase.equals(tAccountID_LwrCase) || pAccountID_LwrCase.equals(tAccountOrNullID_LwrCase));
	}
	
	public static String osVersion = null;
	
	public synchronized static String getOsVersion() {
		
		// Cached once as "Android_" plus the release string, e.g. "Android_13".
		if (osVersion == null) {
			
			osVersion = "Android_" + android.os.Build.VERSION.RELEASE;
		}
		
		return osVersion;
	}
	
	/**
	 * Builds the site ID, "__", then the formatted text of site ID + "__" + install ID. Any
	 * failure, such as there being no session setting yet, gives the fixed "1__2__3".
	 */
	public static String getSessionId() {
		String sessionId;
		
		try {
	        String siteNo = ClientSession.INSTANCE.getConnectionSessionSetting().SiteID;
			
			sessionId = siteNo + "__" + StringFormatter.format(siteNo + "__" + getUniqueId());
			
		} catch (Throwable t) {
			sessionId = "1__2__3";
		}
		
		return sessionId;
	}
	
	/**
	 * Prefixes the session ID with the current time in hex seconds and a random hex number below
	 * 1000. It then pads to whole 8-byte blocks, Blowfish-encrypts with the connection key and
	 * returns hex. On any failure it returns an empty string.
	 */
	public static String getEncryptedSession() {
		String encryptedSession;
		
		try {
			
			String sessionIdComuneToServer = 
					Long.toHexString(System.currentTimeMillis()/1000) + "_" + 
	        Integer.toHexString(new Random().nextInt(1000));
			
			String toBeEncrypted = 
					sessionIdComuneToServer +
					"__" +
					getSessionId();
		
	        String connectionKey = ClientSession.INSTANCE.getConnectionSessionSetting().ConnectionKey;
			
			{
				//Block sizes must be 8 bytes long
				
				int l = toBeEncrypted.length();
			
				// Always adds 1 to 8 spaces. Length 45 gets 3 spaces to reach 48, but length 48
				// gets a full 8 to reach 56, never zero. Padding counts characters, so it aligns
				// bytes only when the text is single-byte in UTF-8.
				int leftToBlocks = 8 - (l % 8);
			
				for(int i = 0; i != leftToBlocks; ++i){
					toBeEncrypted += " ";
				}
				
			}
			
			byte[] encrypted = WebServiceAuth.encryptBlowfish(connectionKey, toBeEncrypted.getBytes("UTF-8"));
			
			encryptedSession = WebServiceAuth.toHex(encrypted);
			
		} catch (Throwable t) {
			encryptedSession = "";
			
			t.printStackTrace();
		}
		
		return encryptedSession;
	}
	
	/**
	 * Joins versionName and the integer meta-data "buildVersionCode", e.g. "2.3" and 41 give
	 * "2.3.41". If only the meta-data read fails, the plain versionName is kept. If the package
	 * lookup fails, the cache becomes "empty". Once set, it is never recomputed.
	 */
	public synchronized static String getAppVersion() {
		
		if(appVersion ==null){
	        Context context = AppContext.getGlobalContext();
			
			String fallback="empty";
			try{
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
				appVersion =pi.versionName; 
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		        int buildVersionCode = (Integer)ai.metaData.get("buildVersionCode");
		        appVersion = String.format("%s.%d", appVersion, buildVersionCode);
				
			}catch (Throwable t){
				t.printStackTrace();
			}
			if(appVersion == null){
				appVersion = fallback;
			}
		}

        return appVersion;
    }
	
	public synchronized static String getVersionText()
	{
		String result = "";
		
		Context context = AppContext.getGlobalContext();
		String appVersion = getAppVersion();
		String versionLabel =  context.getResources().getString(R.string.settingview_version_text);
		String env = "";

        // Values 0, 1 and 3 add a suffix. Case 2 and any other value leave env empty, so the
        // result ends with a trailing space.
        switch (EnvironmentIndex.ordinal(ExtendedApplication.appSettings.environment)) {
            case 0:
                env = "ST";
                break;
            case 1:
                env = "UAT";
                break;
            case 2:
                break;
            case 3:
                env = "QA";
                break;
        }
		result =  versionLabel +" "+appVersion +" "+env;
		
		return result;
	}
	
	/**
	 * Multi-line text, each line ending in CRLF, combining the version text, build meta-data and
	 * current server endpoints. Several lines are fixed text.
	 */
	public synchronized static String getVersionInfo()
	{
		String version = getVersionText().concat("\r\n");
		version += "Version Hash :  " + getMetaData("AYVersionHash")+ "\r\n";
		version += "Build PC :  " + getMetaData("AYBuildPC")+ "\r\n";
		version += "Build Time :  " + getMetaData("AYBuildDateTime")+ "\r\n";
		version += "\r\n";
		version += "ServerHost :  " + ClientSession.INSTANCE.getDefaultTradeServerAddress()+ "\r\n";
		String setting = ExtendedApplication.settingUrl;
		// The search ignores case. The URL is cut before "/file" only when the match is after the
		// first character, so no match or a match at index 0 keeps the whole URL.
		int servicePos = setting.toLowerCase().indexOf("/file");
		if(servicePos>0){
			setting = setting.substring(0, servicePos);
		}
	    version += "Setting :  " + setting + "\r\n";
	    version += "kyc :  " + "Not Enabled" + "\r\n";
	    String tokenUrl = ExtendedApplication.tokenServiceUrl;
	    servicePos = tokenUrl.toLowerCase().indexOf("/mts.web");
	    if(servicePos>0){
	    	tokenUrl = tokenUrl.substring(0, servicePos);
	    }
	    version += "Token :  " + "Not Enabled" + "\r\n";
	    
	    version += "\r\n";
	    version += "CNEnabled :  " + "NO" + "\r\n";
	    version += "PushEnabled :  " + "NO" + "\r\n";

		return version;
	}
}
