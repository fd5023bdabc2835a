/*
 * Runs the certificate and device-claim lifecycle for the local account against a device discovery
 * service. Construction starts the renewal cycle, where each CertRenewTask run calls
 * scheduleRenewal again. claimDevice and addUser register a device or user on both the server and
 * the device, and roll back if a later device step fails. getUserAccount creates a user
 * certificate on demand when the session has no type 40 node.
 */
package app.sync;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.welcomexp.exceptions.DeviceAlreadyClaimedException;

import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for managing {@link NasDevice}.
 * 
 */
public class NasAccountManager {
    /**
     * Package-visible so that CertRenewTask logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(NasAccountManager.class);

    private DeviceDiscovery service;

    public NasAccountManager(DeviceDiscovery thisDeviceDiscovery) {
        service = thisDeviceDiscovery;
        // The first certificate check runs a minute after construction, in the millisecond units
        // that CertRenewTask uses.
        scheduleRenewal(60*1000);
    }

    public DeviceDiscovery getService() {
        return service;
    }

    /**
     * Reads the node held by the discovery service; getUserAccount instead resolves the node
     * through the current user context, and the two are used by different methods here.
     */
    public NasAccount getAccount() {
        return service.getDevicesElement();
    }

    public NasAccount getUserAccount() {
        // Type 40 is the element type that AccountTypeHandler turns into a NasAccount; without a
        // registered spec, a certificate is created first and its setup's spec is used.
        NodeSpec spec = UserContext.current().getSession().getRegistry().getSpecByType((byte) 40);
        if (spec == null) {
            spec = createUserCertificate().getSpec();
        }
        return (NasAccount) UserContext.getObjectStore()
                .getOrCreate(UserContext.current().getRootSpec(), spec);
    }

    /**
     * Creates a new user certificate and the credentials node for it.
     * 
     * @return The {@link RequestContext} of the credentials node for the new certificate.
     */
    public RequestContext createUserCertificate() {
        log.debug("registering new user certificate");
        // A fresh key pair is made on every call, and the certificate is issued for its public
        // spec and the current user's info.
        KeyPairHolder keyHolder = new KeyPairHolder();
        ByteBlob cert = service.getDeviceStore()
                .issueCertificate(keyHolder.getPublicSpec(), UserContext.current().getUserInfo());
        DeviceSetupCommand setup = new DeviceSetupCommand(keyHolder.getUserKey(), cert);
        // The setup command is submitted and then completed before its request context is
        // returned.
        setup.submit();
        setup.complete();
        return setup.getSetup();
    }

    final void scheduleRenewal(long delay) {
        // Each call queues another CertRenewTask, so a call made outside the running task starts a
        // second renewal chain.
        Scheduler.timer.schedule(delay, new CertRenewTask(this));
    }

    /**
     * Stores the given credentials for the device, registers them with the user account and
     * links the device to the local account.
     * 
     * @throws InterfaceUnavailableException
     */
    public void associateAccount(NasDevice device, String user, String pw) throws InterfaceUnavailableException {
        // The credentials go into the config before the register command is built, so that the
        // registration and the later authenticateStored both use them; the config is saved with
        // the claimed flag only at the end.
        DeviceConfig config = device.getDeviceConfig();
        config.setUsername(user);
        config.setPassword(pw);
        DeviceRegisterCommand register = new DeviceRegisterCommand(getUserAccount().getSession(), config);
        register.submit();
        register.complete();
        device.authenticateStored();
        INasAuthInterface auth = (INasAuthInterface) device.getInterface(INasAuthInterface.class);
        auth.associate_lanladex_account(UserContext.getLocalUser().getNameString(), getLocalLanladexId());
        device.setClaimed(true);
        device.setDeviceConfig(config, true);
    }

    public void unlinkAccount(NasDevice device) {
        // The device is removed from the server first; its local credentials are then blanked, it
        // is disabled and saved, and a login refresh is scheduled.
        DeviceRemoveCommand remove = new DeviceRemoveCommand(getAccount().getSession(), device.getDeviceConfig().getDeviceId());
        remove.submit();
        remove.complete();

        device.setClaimed(false);
        DeviceConfig config = device.getDeviceConfig();
        config.setUsername("");
        config.setPassword("");
        config.setEnabled(false);
        device.setDeviceConfig(config, true);
        device.updateWelcomeStatus();
        service.scheduleLoginRefresh();
    }


    public void addUser(NasDevice device, SimpleUser user, String userPictureUrl, String password, String language)
            throws InterfaceUnavailableException, TimeoutException, InterruptedException {
        // A certificate is issued for the new key pair's public spec, addressed to the type 39
        // node spec from the configuration.
        KeyPairHolder keyHolder = new KeyPairHolder();
        NodeSpec targetSpec = ServiceLocator.getInstance().getConfig().getNodeSpec((byte) 39);
        ByteBlob encryptedKey = service.getDeviceStore().issueCertificate(keyHolder.getPublicSpec(), targetSpec);
        KeyRequest request = new KeyRequest(targetSpec);
        AccountDetailsMessage content = new AccountDetailsMessage(request.getNodeSpec());
        content.setEncryptedKey(encryptedKey);
        content.setDeviceId(device.getDeviceConfig().getDeviceId());
        String alias = device.getDeviceConfig().getDisplayName();
        content.setAlias(alias);
        content.setPublicKey(targetSpec);
        content.setUsername(user.getLogin());
        // The device-side password is a generated 10-character value. The password parameter is
        // passed only to registerAccount.
        content.setPassword(PasswordGenerator.generatePassword(10));
        content.setAvatar(keyHolder.getUserKey());
        String email = user.getEmail();

        ISimpleSharingInterface iface = (ISimpleSharingInterface) device
                .getInterface(ISimpleSharingInterface.class);
        // Each device call waits with a limit of 20000. The user is added outside the try block,
        // so a failure here leaves nothing to roll back.
        SimpleUser nasUser = (SimpleUser) iface.add_user_async(user).await(20000);
        boolean success = false;
        try {
            iface.set_user_password_async(nasUser.getId(), content.getPassword()).await(20000);
            NodeSpec pubkey = content.getPublicKey();
            iface.set_lanladex_account_async(nasUser.getId(), "",
                    new BWLanladexID(pubkey.getId(), pubkey.getSecondaryId(), pubkey.getElementType())).await(20000);
            service.getDeviceStore().registerAccount(request, content, alias, email, userPictureUrl, password,
                    language);
            success = true;
        } finally {
            // Reached on any exception from setting the password, linking the account or
            // registerAccount; the device user just created is then removed.
            if (!success) {
                // roll back adding the nas user account
                iface.remove_user_async(nasUser.getId(), true).await(20000);
            }
        }
    }

    public NasDevice claimDevice(String serverCertificate) throws RoofException, ClaimException,
            ClaimFailedException, InterruptedException {
        KeyRequest request = new KeyRequest(serverCertificate);
        ResponseHolder cb = new ResponseHolder();
        // The account details for the server certificate are fetched into the holder and read back
        // as the claim data.
        service.getDeviceStore().fetchInto(cb, request.getRequestSpec());
        AccountDetailsMessage reg = (AccountDetailsMessage) cb.getResult();
        try {
            // A failed validation is rethrown as ClaimFailedException carrying the fetched
            // details.
            reg.setSpec(request.getNodeSpec());
        } catch (ValidationException e) {
            throw new ClaimFailedException(e, reg);
        }

        // test if the device is already claimed
        for (Iterator iter = getUserAccount().getDevices().iterator(); iter.hasNext();) {
            DeviceConfig destConf = (DeviceConfig) iter.next();
            if (destConf.getDeviceId().equals(reg.getDeviceId())) {
                throw new DeviceAlreadyClaimedException();
            }

        }

        // phase 1, register device with device discovery service
        NasAuthProvider auth = new NasAuthProvider(this, reg);
        // An already known device keeps its config. A new one gets the fetched alias and the NAS
        // server config, and it must be online once added.
        NasDevice device = service.getDevice(reg.getDeviceId());
        DeviceConfig config;
        if (device == null) {
            config = new DeviceConfig(reg.getDeviceId());
            config.setDisplayName(reg.getAlias());
            config.setServerConfig(ServerConfig.NAS);

            device = service.addDevice(config, auth);
            if (!device.getConnectionStatus().isOnline()) {
                throw new RoofException("Device is offline");
            }
        } else {
            config = device.getDeviceConfig();
        }
        // Authentication uses the credentials from the fetched details through the
        // NasAuthProvider.
        if (!device.authenticate(auth)) {
            throw new AuthenticationErrorException();
        }


        // phase 2, register credentials with server
        INasAuthInterface iface = (INasAuthInterface) device.getInterface(INasAuthInterface.class);

        // copy the device config with a fresh password and the account's user name
        DeviceConfig newConfig = new DeviceConfig(config);
        // The copy leaves the device's current config untouched until the claim succeeds.
        newConfig.setPassword(PasswordGenerator.generatePassword(10));
        newConfig.setUsername(reg.getUsername());
        newConfig.setEnabled(true);

        String localCert = UserContext.getLocalUser().getNameString();
        BWLanladexID localSpec = getLocalLanladexId();
        // The new credentials are registered with the server before the device's password is
        // changed, so the finally block below covers any failure in the device calls.
        DeviceRegisterCommand register = new DeviceRegisterCommand(getUserAccount().getSession(), newConfig);
        register.submit();
        register.complete();
        boolean success = false;
        try {
            iface.change_password(newConfig.getPassword());
            iface.associate_lanladex_account(localCert, localSpec);
            success = true;
        } finally {
            // On success the device is marked claimed, its new config is saved, and it
            // authenticates with the stored credentials.
            if (!success) {
                // roll back the registration
                DeviceRemoveCommand remove = new DeviceRemoveCommand(getUserAccount().getSession(), newConfig
                        .getDeviceId());
                remove.undo();
            } else {
                device.setClaimed(true);
                device.setDeviceConfig(newConfig, true);
                device.authenticateStored();
            }
        }
        return device;
    }

    /**
     * Builds the ID from the local node spec's id, secondary id and element type, the same three
     * fields addUser takes from its public key.
     */
    private BWLanladexID getLocalLanladexId() {
        NodeSpec local = UserContext.getLocalUser().getLocalNode();
        return new BWLanladexID(local.getId(), local.getSecondaryId(), local.getElementType());
    }

}
