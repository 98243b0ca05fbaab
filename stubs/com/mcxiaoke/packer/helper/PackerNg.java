// Stand-in for Packer-ng's helper (com.mcxiaoke.packer-ng:helper 2.0.1 is not served). The real
// helper reads the market channel that the packer wrote into the installed APK's signing block;
// APKs built here carry no channel, so there is none to read.
package com.mcxiaoke.packer.helper;

import android.content.Context;

public final class PackerNg {
    private PackerNg() {
    }

    /** The channel packed into this APK, or null when it carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
