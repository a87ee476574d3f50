/*
 * Wraps PackageManager lookups for installed and archived APKs: version name, package info,
 * presence, signature string, and a Resources object built from an APK file path. Lookups by
 * package name catch the exception thrown for unknown packages and fall back to null or an initial
 * value instead of throwing. getApkVersion also shows a long toast with the error.
 * isSignatureEqualByPackageName builds on getSignedPubKey, and the one-argument getApkVersion
 * passes the app's own package name.
 */
package com.lz.smart.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;

import com.lz.smart.view.LzToast;
import com.steel.tools.data.SteelDataType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class PackageUtil {

	/**
	 * 获取apk包的版本号
	 * 
	 * @param mContext
	 * @param pkgName
	 */
	public static String getApkVersion(Context mContext, String pkgName) {
		String versionName = null;
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pInfo = null;
		try {
			// On failure pInfo stays null and the toast shows pkgName followed by the exception
			// message.
			pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
			LzToast.showLong(mContext, pkgName + ":: " + e.getMessage());
		}
		if (!SteelDataType.isEmpty(pInfo))
			versionName = pInfo.versionName;
		return versionName;
	}

	/**
	 * 获取自身版本号
	 */
	public static String getApkVersion(Context context) {
		return getApkVersion(context, context.getPackageName());
	}

	/**
	 * 获取apk包信息
	 * 
	 * @param mContext
	 * @param pkgName
	 */
	public static PackageInfo getApkPackageInfo(Context mContext, String pkgName) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pInfo = null;
		try {
			// Any exception, including an unknown package, is swallowed, so callers must handle a
			// null return.
			pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
		}
		return pInfo;
	}

	/**
	 * 判断某个app是否存在
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean isAvilibleApplication(Context context,
			String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (packageName.equals(pn)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 得到第三方apk 的 resources
	 * 
	 * @param context
	 * @param apkPath
	 */
	public static Resources getResources(Context context, String apkPath) {
		Resources resources = null;
		try {
			String pathAssetManager = "android.content.res.AssetManager";
			// AssetManager's no-argument constructor and addAssetPath are reached by reflection.
			// addAssetPath points the new manager at the APK file, and Resources is then built
			// from it with this context's display metrics and configuration, so lookups match the
			// current screen.
			Class<?> asClass = Class.forName(pathAssetManager);
			Constructor<?> assetMagCon = asClass
					.getConstructor(new Class[] {});
			Object assetMag = assetMagCon.newInstance(new Object[] {});
			Method method = asClass.getDeclaredMethod("addAssetPath",
					new Class[] { String.class });
			method.invoke(assetMag, new Object[] { apkPath });

			Class<?> resClass = Resources.class;
			Resources res = context.getResources();
			Constructor<?> resCon = resClass.getConstructor(new Class[] {
					assetMag.getClass(), res.getDisplayMetrics().getClass(),
					res.getConfiguration().getClass() });
			resources = (Resources) resCon.newInstance(new Object[] { assetMag,
					res.getDisplayMetrics(), res.getConfiguration() });
		} catch (Exception e) {
			// Any reflective failure, such as a missing method or constructor, yields null.
			return null;
		}
		return resources;
	}

	public static PackageInfo getInfo(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		// Reads an APK file that need not be installed; GET_ACTIVITIES adds its activity list, and
		// PackageManager returns null if the file cannot be parsed.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		return packageInfo;
	}

	/**
	 * 获取签名key
	 * 
	 * @param context
	 * @param packageName
	 */
	public static String getSignedPubKey(Context context, String packageName) {
		String pubKey = "";
		try {
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			// Only the first signature is used, and toCharsString gives its hex text. A missing
			// package or an empty signatures array ends in the catch, leaving pubKey at its
			// initial value.
			Signature sign = packageinfo.signatures[0];
			pubKey = sign.toCharsString();
		} catch (Exception ex) {
			// ignore
		}
		return pubKey;
	}

	public static boolean isSignatureEqualByPackageName(Context context,
			String packageName, String signature) {
		boolean isEqual = false;
		String signatureSelf = getSignedPubKey(context, packageName);
		// signature must be non-null; the comparison is exact, case-sensitive string equality with
		// getSignedPubKey's result.
		isEqual = signature.equals(signatureSelf);
		return isEqual;
	}

}
