package app.lib.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class AssetReader {

	/** The asset's text in UTF-8, or "" when it can't be read. */
	public String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Bytes are decoded once at the end, so a UTF-8 character split across two reads stays
			// intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
