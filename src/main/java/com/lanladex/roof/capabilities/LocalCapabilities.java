/*
 * Capability set for a local host with no native RPC client. Its static registry holds only a
 * local file IO factory, and authentication, executor, client pointer and provider are fixed
 * stubs. Lookups behave like the remote variant: an unregistered class yields a future completed
 * with InterfaceUnavailableException. getDeviceConnection maps any port on the stored host to an
 * address without opening anything.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.file.impl.LocalFileIOFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import app.sync.AddressFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalCapabilities implements ICapabilities {

    private static final Logger log = LoggerFactory.getLogger(CapabilitiesJNI.class);

    private static Map factories = new HashMap();
    
    private static void addCapability(ICapabilityFactory factory) {
        factories.put(factory.getInterfaceClass(), factory);
    }
    
    static{
        addCapability(new LocalFileIOFactory());
    }
    
    InetAddress hostAddress;
        
    public LocalCapabilities(InetAddress hostAddress) {
        this.hostAddress = hostAddress;
    }
    
    /**
     * Builds a new list on each call with one capability string per registered factory, in HashMap
     * iteration order.
     */
    public Collection getCapabilities() {
    	ArrayList result = new ArrayList();
    	for(Iterator it=factories.values().iterator();it.hasNext();){
    		result.add(((ICapabilityFactory)it.next()).getCapability());
    	}
        return result;
    }

    public AddressFuture getInstance(Class interfaceClass) {
        ICapabilityFactory factory = (ICapabilityFactory) factories.get(interfaceClass);
        AddressFuture instanceFuture = null; 
        if (factory==null){
        	instanceFuture = new AddressFuture();
        	instanceFuture.set(new InterfaceUnavailableException("no factory registered for interface " + interfaceClass));
        }else
            instanceFuture = factory.createInstance(this);
        return instanceFuture;
    }
    
    public InetAddress getHostAddress(){
        return hostAddress;
    }

	@Override
	public long getRpcClientPointer() {
		// Returns 0 because this class holds no native client.
		return 0;
	}

	public String getUsername() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	@Override
	public boolean authenticate(IAuthenticationProvider autheticationProvider) {
		return true;
	}

	@Override
	public Executor getAsyncExecutor() {
		// Returns null, so a DefaultFactory's createInstance would throw NullPointerException when
		// given this object.
		return null;
	}

	@Override
	public IDeviceConnection getDeviceConnection() {
		// A new object on each call. No connection is opened: the address takes remotePort as its port, so
		// openConnection(22) yields hostAddress:22. Values outside 0–65535 throw
		// IllegalArgumentException.
		return new IDeviceConnection(){

			@Override
			public AddressFuture openConnectionAsync(int remotePort) {
            	// The future is completed before it is returned, so callers never wait on it.
            	AddressFuture connectionFuture = new AddressFuture();
            	connectionFuture.set(openConnection(remotePort));
            	return connectionFuture;
			}

			@Override
			public InetSocketAddress openConnection(int remotePort) {
                // A null hostAddress gives the wildcard address, as InetSocketAddress defines.
                return new InetSocketAddress(hostAddress, remotePort);
			}
		};
	}

	/**
	 * No listener is kept, so connection errors are discarded.
	 */
	@Override
	public void connectionError(int rpcError) {
		
	}

	@Override
	public IAuthenticationProvider getAuthenticationProvider() {
		return null;
	}
}
