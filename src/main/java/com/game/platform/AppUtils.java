/*
 * Reads and writes plain clipboard text through the game activity's clipboard service, using the
 * older android.text ClipboardManager API.
 */
package com.game.platform;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 工具类
 */
public class AppUtils {
	
	public static String getClipText() { 
		String str = "";
		ClipboardManager clipboard = (ClipboardManager)PlatformGoogle.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		// A clipboard without text yields an empty string, not null.
		if (text != null) {
			str = text.toString();
		}
		return str;
	}
	
	public static void setClipText(final String content) {
		// Posted to the UI thread, so the clipboard may change only after this method returns;
		// errors are just printed.
		PlatformGoogle.getGameActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					ClipboardManager clipboard = (ClipboardManager)PlatformGoogle.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
