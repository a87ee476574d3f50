package com.lz.smart.host;

import java.io.InputStream;
import java.security.CodeSigner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The TV's package parser, for the APKs the app downloads (Robolectric's can't read them): it
 * verifies the APK's JAR signature, and reads the package and version from its manifest. An APK
 * that is damaged or not signed gives null, as on a device.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		try {
			// Opened with verification on, so reading an entry checks its signature, and a
			// tampered entry throws.
			JarFile jar = new JarFile(path, true);
			try {
				JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
				// The entry must be read to the end before getCodeSigners can answer; a missing
				// manifest throws here and gives null.
				InputStream in = jar.getInputStream(entry);
				String manifest = new String(in.readAllBytes(), "UTF-8");
				in.close();
				CodeSigner[] signers = entry.getCodeSigners();
				// An unsigned manifest gives null, as the package parser does for an unsigned APK.
				if (signers == null) {
					return null;
				}
				PackageInfo info = new PackageInfo();
				// The manifest is searched as plain text; the first name="..." found wins, and a
				// missing attribute gives null.
				info.packageName = attribute(manifest, "package");
				info.versionName = attribute(manifest, "versionName");
				// Signatures only when asked for: the first signer's first certificate.
				if ((flags & PackageManager.GET_SIGNATURES) != 0) {
					info.signatures = new Signature[] { new Signature(signers[0].getSignerCertPath()
							.getCertificates().get(0).getEncoded()) };
				}
				return info;
			} finally {
				jar.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String attribute(String manifest, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(manifest);
		return m.find() ? m.group(1) : null;
	}
}
