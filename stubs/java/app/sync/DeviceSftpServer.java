package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in: the device's SFTP file service (the device stand-in starts it). It serves the folder
 * of the setting lanladex.sftp.root (default: lanladex-device in the temp folder) on the port of
 * lanladex.sftp.port (default 2222), where the device layer connects; each top-level folder is a
 * share. It checks the device users' passwords, and offers the older algorithms the device layer's
 * SSH client speaks.
 */
public final class DeviceSftpServer {
    private static SshServer server;

    private DeviceSftpServer() {
    }

    /** The device stand-in's check of a user's password. */
    static native boolean checkPassword(String login, String password);

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        File root = new File(System.getProperty("lanladex.sftp.root",
                new File(System.getProperty("java.io.tmpdir"), "lanladex-device").getPath()));
        root.mkdirs();
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm("RSA");
        server = SshServer.setUpDefaultServer();
        server.setPort(Integer.getInteger("lanladex.sftp.port", 2222));
        server.setKeyPairProvider(hostKey);
        server.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(true,
                java.util.Arrays.asList(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhgex), ServerBuilder.DH2KEX));
        server.setSignatureFactories(Collections.singletonList(BuiltinSignatures.rsa));
        server.setMacFactories(Collections.singletonList(BuiltinMacs.hmacsha1));
        server.setPasswordAuthenticator((login, password, session) -> checkPassword(login, password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.start();
    }
}
