/*
 * Reports whether TLS 1.2 is enabled on the running Android device. KitKat and newer are reported
 * as enabled with no check. Older versions are probed by creating an unconnected socket from a
 * default TLS context and looking for "TLSv1.2" among its enabled protocols.
 */
package de.evlabex.paymentsdk.helpers.communication;

import android.os.Build;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSUtil {

    /**
     * Testing if TLS 1.2 is supported on device.
     *
     * @return flag if TLS 1.2 is enabled
     */
    public static boolean isTLS12Enabled () {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, null);
                SSLSocketFactory factory = sc.getSocketFactory();
                SSLSocket socket = (SSLSocket) factory.createSocket();
                String[] protocols = socket.getEnabledProtocols();
                for (String p : protocols) {
                    if (p.equals("TLSv1.2")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // Any failure while building the context or the socket counts as not enabled.
                return false;
            }
        } else {
            return true;
        }
    }

}
