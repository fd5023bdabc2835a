package app.sync;

import com.lanladex.device.DeviceId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the device store (the server that knows the claimed devices, their state and how
 * to reach them from outside). There is no such server here: every device counts as ONLINE, and
 * address and relay queries answer with the stand-in device's address (the environment variable
 * LANLADEX_DEVICE_ADDRESS, else this machine's first non-loopback IPv4 address) on the device's
 * RPC port, with relay token 0. It certifies user keys (a self-signed certificate that names the
 * user's node, through Bouncy Castle) and keeps the claim details registered for a device under
 * their claim token, which it logs as the mail it would send; a token expires after the
 * milliseconds of the system property lanladex.token.validity (default a week) and can be fetched
 * until then. With the system property lanladex.device.state naming a folder, it keeps the claims
 * there (store.properties: each token with when it was issued and the claim details as the
 * store's message writes them), loaded at start and written on each new claim.
 */
public class DeviceStore {
    static final int DEVICE_PORT = 18811;

    public DeviceStore(StoreFactory factory) {
        Properties saved = loadState("store.properties");
        for (String token : saved.stringPropertyNames()) {
            String[] claim = saved.getProperty(token).split(" ");
            AccountDetailsMessage details = new AccountDetailsMessage();
            details.read(ByteBuffer.wrap(Base64.getDecoder().decode(claim[1])));
            claims.put(token, details);
            issued.put(token, Long.valueOf(claim[0]));
        }
    }

    /** The file name in the folder of the system property lanladex.device.state; null without the setting. */
    private static File stateFile(String name) {
        String folder = System.getProperty("lanladex.device.state", "");
        return folder.isEmpty() ? null : new File(folder, name);
    }

    /** The properties saved in the state folder's file name; none without the setting or the file. */
    static Properties loadState(String name) {
        Properties saved = new Properties();
        File file = stateFile(name);
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (IOException e) {
                throw new BaseErrorException(e);
            }
        }
        return saved;
    }

    /** Writes saved to the state folder's file name; nothing without the setting. */
    static void saveState(String name, Properties saved, String comment) {
        File file = stateFile(name);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, comment);
        } catch (IOException e) {
            throw new BaseErrorException(e);
        }
    }

    private synchronized void save() {
        Properties saved = new Properties();
        for (Map.Entry<String, AccountDetailsMessage> claim : claims.entrySet()) {
            // the tagged fields, which the message's read takes back
            ByteBuffer fixed = ByteBuffer.allocate(65536), tagged = ByteBuffer.allocate(65536);
            claim.getValue().write(fixed, tagged);
            saved.setProperty(claim.getKey(), issued.get(claim.getKey()) + " "
                    + Base64.getEncoder().encodeToString(Arrays.copyOf(tagged.array(), tagged.position())));
        }
        saveState("store.properties", saved, "claim token = issued (ms) and claim details");
    }

    public void query(StatusRequest request, DeviceId[] ids) {
        ConnectionState[] states = new ConnectionState[ids.length];
        for (int i = 0; i < ids.length; i++) {
            states[i] = ConnectionState.ONLINE;
        }
        request.setResults(states);
    }

    public void query(AddressQuery query, DeviceId id) {
        try {
            query.set(new AddressResult(new InetSocketAddress(deviceAddress(), DEVICE_PORT)));
        } catch (UnknownHostException e) {
            query.setException(e);
        }
    }

    public void query(RelayQuery query, DeviceId id) {
        query.setToken(0L);
        query((AddressQuery) query, id);
    }

    public void requestAddress(ResponseListener listener, DeviceId id) {
        try {
            listener.onResult(new Value(new InetSocketAddress(deviceAddress(), DEVICE_PORT)));
        } catch (UnknownHostException e) {
            listener.onError(new ErrorResponse(e.toString()));
        }
    }

    final Map<String, AccountDetailsMessage> claims = new ConcurrentHashMap<String, AccountDetailsMessage>();
    private final Map<String, Long> issued = new ConcurrentHashMap<String, Long>();

    /**
     * A self-signed X.509 certificate named after spec and the node of subject (the user's node
     * for a user, by which a device knows who claimed it); valid for a year from now.
     */
    public ByteBlob issueCertificate(NodeSpec spec, Object subject) {
        try {
            KeyPair key = KeyPairGenerator.getInstance("EC").generateKeyPair();
            long now = System.currentTimeMillis();
            Object node = subject instanceof UserInfo ? ((UserInfo) subject).getLocalNode() : subject;
            X500Name name = new X500Name("CN=" + spec + ",OU=" + node);
            byte[] certificate = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now),
                    new Date(now + 365L * 24 * 60 * 60 * 1000), name, key.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate())).getEncoded();
            return new ByteBlob(ByteBuffer.wrap(certificate));
        } catch (Exception e) {
            throw new BaseErrorException("could not issue a certificate: " + e);
        }
    }

    public void registerAccount(KeyRequest request, AccountDetailsMessage details, String alias, String email,
            String pictureUrl, String password, String language) {
        claims.put(request.getRequestSpec(), details);
        issued.put(request.getRequestSpec(), System.currentTimeMillis());
        save();
        LoggerFactory.getLogger(DeviceStore.class).info("Claim token for the device " + alias + " sent to " + email
                + ": " + request.getRequestSpec());
    }

    public void fetchInto(ResponseHolder holder, String token) throws InterruptedException {
        // the milliseconds the server takes to answer (lanladex.store.delay, default none)
        Thread.sleep(Long.getLong("lanladex.store.delay", 0L));
        AccountDetailsMessage details = claims.get(token);
        if (details == null) {
            holder.fail(new ClaimException("unknown claim token " + token, false));
        } else if (System.currentTimeMillis() - issued.get(token) >= Long.getLong("lanladex.token.validity", 604800000L)) {
            holder.fail(new ClaimException("claim token " + token + " has expired", true));
        } else {
            holder.set(details);
        }
    }

    static InetAddress deviceAddress() throws UnknownHostException {
        String setting = System.getenv("LANLADEX_DEVICE_ADDRESS");
        if (setting != null && !setting.isEmpty()) {
            return InetAddress.getByName(setting);
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            throw new UnknownHostException(e.getMessage());
        }
        throw new UnknownHostException("no non-loopback address");
    }
}
