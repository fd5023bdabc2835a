package app.sync;

import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;

import java.util.concurrent.TimeoutException;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the invitation service of the account server, which mails a person an invitation
 * to use a device and adds the person as a user of the device. There is no such server here: the
 * user is added through the device's own interface, and the invitation is written to the log as
 * the mail it would send.
 */
public class Invitations {

    public void sendInvite(NasDevice device, SimpleUser user, String inviterName, String inviterEmail,
            String token) throws TimeoutException {
        ((ISimpleSharingInterface) device.getInterface(ISimpleSharingInterface.class)).add_user(user);
        LoggerFactory.getLogger(Invitations.class).info("Invitation to " + user.getEmail() + ": " + inviterName
                + " (" + inviterEmail + ") invites you to use the device " + device.getLabel() + " as "
                + user.getLogin());
    }
}
