// Stand-in for the device's VPN: Robolectric's VpnService can't protect a DatagramSocket, so this
// says yes, as a device does for its own VPN's socket. It keeps Robolectric's prepare shadow.
package vpnstub;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;

@Implements(VpnService.class)
public class ShadowVpnProtect extends ShadowVpnService {
    @Implementation
    protected boolean protect(DatagramSocket socket) {
        // The socket is never used, so no route exemption is made for it.
        return true;
    }
}
