package app.sync;

import com.lanladex.roof.nas_config.SimpleUser;

import java.util.concurrent.TimeoutException;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the invitation service of the account server, which mails a person an invitation
 * to use a device the person was added to as a user. There is no such server here: the invitation
 * is written to the log as the mail it would send.
 */
public class Invitations {

    public void sendInvite(NasDevice device, SimpleUser user, String inviterName, String inviterEmail,
            String token) throws TimeoutException {
        LoggerFactory.getLogger(Invitations.class).info("Invitation to " + user.getEmail() + ": " + inviterName
                + " (" + inviterEmail + ") invites you to use the device " + device.getLabel() + " as "
                + user.getLogin());
    }
}
