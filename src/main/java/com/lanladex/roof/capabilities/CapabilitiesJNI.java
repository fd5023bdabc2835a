/*
 * Connects to a device through a native RPC client and hands out typed interface objects for it. A
 * static registry maps each interface class to a factory. getInstance looks up the factory, and
 * the factory builds the implementation on the async executor, passing this object in so the
 * implementation can initialize with the native client pointer. The constructor loads the native
 * libraries and calls init. authenticate tries a certificate first and falls back to username and
 * password. setAsyncExecutor must be called before getInstance is used for DefaultFactory entries.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;
import app.sync.AppContext;
import app.sync.ConfigSettings;
import app.sync.DeviceAccessException;
import app.sync.ByteBlob;
import app.sync.KeyEncoding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapabilitiesJNI implements ICapabilities {

    private static final Logger log = LoggerFactory.getLogger(CapabilitiesJNI.class);

    public static final int RPC_PORT = 18811;
    
    /**
     * Shared by all instances and keyed by interface class; registering a second factory for the
     * same class replaces the first.
     */
    private static Map factories = new HashMap();
    
    static{
        // One try covers every registration, so an exception from any of them is logged and all
        // registrations after it are skipped. For example, a DefaultFactory whose interface has no
        // CAPABILITY field throws here.
        try{
            addCapability(new DefaultFactory(IWelcomeXpInterface.class, com.lanladex.roof.welcomexp.WelcomeXpInterfaceJNI.class));
            addCapability(new DefaultFactory(IInfosInterface.class, com.lanladex.roof.infos.InfosInterfaceJNI.class));
            addCapability(new DefaultFactory(INasAuthInterface.class, com.lanladex.roof.nas_authentication.NasAuthInterfaceJNI.class));
            addCapability(new DefaultFactory(ISimpleSharingInterface.class, com.lanladex.roof.nas_config.SimpleSharingInterfaceJNI.class));
            addCapability(new DefaultFactory(ISharingInterface.class, com.lanladex.roof.nas_config.SharingInterfaceJNI.class));
            addCapability(new DefaultFactory(IVolumesFileIOInterface.class, com.lanladex.roof.infos.VolumesFileIOInterfaceJNI.class));
            addCapability(new DefaultFactory(INasNetworkInterface.class, com.lanladex.roof.nas_network.NasNetworkInterfaceJNI.class));
            addCapability(new DefaultFactory(INasRegistrationInterface.class, com.lanladex.roof.nas_registration.NasRegistrationInterfaceJNI.class));
    
            addCapability(new com.lanladex.roof.file.impl.SFTPFileIOFactory());
        }catch(Exception e){
            log.error("failed to add interface factory", e);
        }
    }
    
    private static void addCapability(ICapabilityFactory factory) {
        factories.put(factory.getInterfaceClass(), factory);
    }

    private InetSocketAddress hostAddress;
    private long clientPointer;
    private IAuthenticationProvider authenticationProvider;
    private Executor asyncExecutor;
    private IDeviceConnection deviceConnection;
    private IConnectionListener connectionListener;
    
    /**
     * Every library is loaded before init, the first native call, because a native method can only
     * be bound once its library is loaded. A missing library throws UnsatisfiedLinkError, not
     * IOException. A platform value of 0 or 1 selects its own library names, and any other value
     * uses the last set.
     */
    public CapabilitiesJNI(InetSocketAddress hostAddress) throws IOException {
		// platform-specific native dependencies
		if(AppContext.getInstance().getServices().get(ConfigSettings.class).getPlatform() == 0){
	        System.loadLibrary("glib-2-vs9");
	        System.loadLibrary("gthread-2-vs9");
	        System.loadLibrary("libeay32");
		}else if(AppContext.getInstance().getServices().get(ConfigSettings.class).getPlatform() == 1){
	        System.loadLibrary("intl");
	        System.loadLibrary("glib-2");
	        System.loadLibrary("gthread-2");
		}else{
	        System.loadLibrary("glib-2.0");
	        System.loadLibrary("gthread-2.0");
		}
        System.loadLibrary("boost_system-mt");
        System.loadLibrary("boost_thread-mt");
        System.loadLibrary("PAL");
        System.loadLibrary("msgpack");
        System.loadLibrary("msgpack-rpc");
        
        System.loadLibrary("bwLanladexID");
        System.loadLibrary("bwDeviceIdentification");
        System.loadLibrary("bwGenericID");
        System.loadLibrary("bwCryptoToolbox");
        System.loadLibrary("bwCryptoToolboxImpl");
        
        
        System.loadLibrary("RpcCommon");
        System.loadLibrary("RpcClient");
        System.loadLibrary("CommonNASCommonLib");
        System.loadLibrary("Capabilities");
        System.loadLibrary("ClientNASCommonLib");
        System.loadLibrary("CapabilitiesJNI");
        
        // The port reaches native code as a decimal string, so port 8080 becomes "8080".
        // getHostName can trigger a reverse lookup when the address was built from an IP.
        this.hostAddress = hostAddress;
        init(hostAddress.getHostName(), Integer.toString(hostAddress.getPort()), 20000);
    }
    
    /**
     * disposeNative is called only here within this class, so native resources stay held until the
     * object is finalized.
     */
    protected void finalize() {
        disposeNative();
    }
    
    /**
     * Every native method is synchronized, so native calls on one instance run one at a time under
     * its monitor.
     */
    private synchronized native void disposeNative();

    private synchronized native void init(String host, String port, int timeout) throws IOException;
    
    private synchronized native boolean authenticate(String username, String password);
    
    private synchronized native boolean certAuthenticate(byte[] cert, byte[] key);

    public synchronized native List getCapabilities();

    /**
     * An unregistered class does not throw; the returned future is already completed with an
     * InterfaceUnavailableException naming the class.
     */
    public AddressFuture getInstance(Class interfaceClass) {
        ICapabilityFactory factory = (ICapabilityFactory) factories.get(interfaceClass);
        if (factory==null){
            AddressFuture future = new AddressFuture();
            future.set(new InterfaceUnavailableException("no factory registered for interface " + interfaceClass));
            return future;
        }
        else
            return factory.createInstance(this);
    }
    
    public long getRpcClientPointer() {
        return clientPointer;
    }

    /**
     * The provider is stored before any attempt, so getAuthenticationProvider returns it even when
     * authentication fails. DeviceNotClaimedException falls through silently and
     * DeviceAccessException is logged; either leaves authenticated false. Password authentication
     * runs only if the certificate did not succeed and both username and password are non-null.
     */
    public boolean authenticate(IAuthenticationProvider authenticationProvider){
        this.authenticationProvider = authenticationProvider;
        boolean authenticated = false;
        try{
            // try certificate authentication
            ByteBlob cert = authenticationProvider.getUserCertificate();
            // The encoded private key goes through KeyEncoding.encode before it reaches native code.
            byte[] privateStringKey = KeyEncoding.encode(authenticationProvider.getUserPrivateKey().getEncoded());
            
            authenticated = certAuthenticate(cert.getData(), privateStringKey);
            log.debug("certificate authentication to " + hostAddress + " result " + authenticated);
        }catch(DeviceNotClaimedException e){
            // no certificate available, fall back to password authentication
        }catch(DeviceAccessException e){
            log.warn("certificate authentication failed", e);
        }
        if (!authenticated){
        String username = authenticationProvider.getUsername();
        String password = authenticationProvider.getPassword();
        if (username!=null && password!=null){
            // Resolves to the private native two-argument overload, not to this method.
            authenticated = authenticate(username, password);
            log.debug("password authentication to " + hostAddress + " result " + authenticated);
        }
        }
        return authenticated;
    }
    
	public Executor getAsyncExecutor() {
		return asyncExecutor;
	}

	public void setAsyncExecutor(Executor executor) {
		this.asyncExecutor = executor;
	}
    
    public IDeviceConnection getDeviceConnection(){
        return deviceConnection;
    }
    public void setDeviceConnection(IDeviceConnection deviceConnection){
        this.deviceConnection = deviceConnection;
    }
    
    @Override
    public void connectionError(int rpcError) {
        // The field is read once into a local so the null check and the call use the same listener
        // even if setConnectionListener runs concurrently.
        IConnectionListener listener = connectionListener;
        if (listener!=null)
            listener.connectionError(rpcError);
        
    }
    public void setConnectionListener(IConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }
    
    public IAuthenticationProvider getAuthenticationProvider() {
        return authenticationProvider;
    }
    
    static class DefaultFactory implements ICapabilityFactory {
        private String capability;
        private Class interfaceClass;
        Class implementationClass;
        /**
         * Shared parameter types for getConstructor, selecting the one-argument CapabilitiesJNI
         * constructor. The instance initializer fills the array whenever a DefaultFactory is
         * built, and the static registration does this before any createInstance.
         */
        final static Class constructorArgs[] = new Class[1];
        
         {
            constructorArgs[0] = CapabilitiesJNI.class;
        }

        /**
         * Reads the interface's public static CAPABILITY field. Throws NoSuchFieldException if the
         * field is absent; the cast throws ClassCastException if it is not a String.
         */
        public DefaultFactory(final Class interfaceClass, final Class implementationClass) throws IllegalAccessException, NoSuchFieldException {
            super();
            this.interfaceClass = interfaceClass;
            this.capability = (String) interfaceClass.getField("CAPABILITY").get(interfaceClass);
            this.implementationClass = implementationClass;
        }

        /**
         * Returns at once, and the future is completed later on the executor. A null executor
         * makes execute throw NullPointerException here. The steps run in order: construct,
         * initialize, setAsyncExecutor, then future.set, so the caller never receives an
         * uninitialized instance.
         */
        public AddressFuture createInstance(final ICapabilities capabilities) {
            final AddressFuture future = new AddressFuture();
            capabilities.getAsyncExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        IRoofInterface instance = (IRoofInterface)implementationClass.getConstructor(constructorArgs).newInstance(new Object[] {capabilities});
                        instance.initialize(capabilities.getRpcClientPointer());
                        instance.setAsyncExecutor(capabilities.getAsyncExecutor());
                        future.set(instance);
                    }catch(IOException e){
                    	// Only an IOException from initialize lands here, because an exception
                    	// from the constructor arrives wrapped in InvocationTargetException. The
                    	// listener is told -1 before the future completes.
                    	capabilities.connectionError(-1);
                        future.set(new RoofException(e));
                    } catch (Exception e) {
                        // A RoofException passes through unchanged and any other Exception is
                        // wrapped, so every Exception path still completes the future.
                        if (e instanceof RoofException)
                            future.set((RoofException)e);
                        else
                            future.set(new RoofException(e));
                    }
                };
            });
            return future;
        }

        public String getCapability() {
            return capability;
        }
        public Class getInterfaceClass() {
            return interfaceClass;
        }
    }

}
