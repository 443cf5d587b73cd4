// Stand-in for Minecraft's Util: getPlatform().openUri prints `opened <url>` instead of starting a browser.
package net.minecraft;

import java.net.URI;

public class Util {
    public static OS getPlatform() { return OS.LINUX; }

    public enum OS {
        LINUX;

        public void openUri(URI uri) { openUri(uri.toString()); }

        public void openUri(String uri) { System.out.println("opened " + uri); }
    }
}
