/*
 * Serves the file interface over one SFTP session. Identifiers are the bytes of remote paths under
 * a fixed root path, and each operation decodes the path, runs one or a few client calls under a
 * lock on the shared client, and maps server status codes to the interface's exceptions. Directory
 * listings and open files are kept in two handle maps and reached through the tokens those maps
 * return, so enumerateChildren or open must come before the calls that take those tokens. The
 * session is built in the constructor and rebuilt by connect() whenever it is lost or an
 * interrupted call forces it closed.
 */
package com.lanladex.roof.file.impl;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.SFTPException;
import com.trilead.ssh2.SFTPv3Client;
import com.trilead.ssh2.SFTPv3DirectoryEntry;
import com.trilead.ssh2.SFTPv3FileAttributes;
import com.trilead.ssh2.SFTPv3FileHandle;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.file.iface.GetNextChildrenWithAttributesReturnValue;
import com.lanladex.roof.file.iface.GetStatusReturnValue;
import com.lanladex.roof.file.iface.GetVolumeReturnValue;
import com.lanladex.roof.file.iface.IFileIO;
import com.lanladex.roof.file.iface.exceptions.AccessDeniedException;
import com.lanladex.roof.file.iface.exceptions.DoesNotExistException;
import com.lanladex.roof.file.iface.exceptions.EndOfFileException;
import com.lanladex.roof.file.iface.exceptions.ErrorException;
import com.lanladex.roof.file.iface.exceptions.InvalidHandleException;
import com.lanladex.roof.file.iface.exceptions.InvalidTypeException;
import com.lanladex.roof.file.iface.exceptions.NetworkErrorException;
import com.lanladex.roof.file.iface.exceptions.NoNextException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

import lombok.SneakyThrows;

import app.sync.PathNames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a {@link IFileIO} implementation using SFTP.
 * 
 *
 */
public class SFTPFileIO implements ConnectionMonitor,IFileIO {

	private static final Logger log = LoggerFactory.getLogger(SFTPFileIO.class);
	/**
	 * Used both as the connect timeout and as the key-exchange timeout, in milliseconds.
	 */
	private static final int CONNECTION_TIMEOUT = 20000;
	/**
	 * These credentials are used when the provider gives no username; the provider's password is
	 * then ignored as well.
	 */
	private static final String DEFAULT_USERNAME = "anonymous";
	private static final String DEFAULT_PASSWORD = "";
	/**
	 * A zero-length buffer that move() treats like a null parent, meaning the item stays in its
	 * current folder.
	 */
	public static final ByteBuffer EMPTY_IDENTIFIER = ByteBuffer.allocate(0);
	/**
	 * Replaced on each successful connect(); every remote call locks on it, so requests from
	 * several threads take turns on the one session.
	 */
	private SFTPv3Client client;
	private Connection connection;
	
	InetSocketAddress address;
	private IAuthenticationProvider authProvider;
 
	/**
	 * Only a false value lets connect() build a new session; connectionLost() resets it to false.
	 */
	private boolean connected = false;
	/**
	 * Kept without a trailing '/', so every identifier is rootPath itself or rootPath followed by
	 * '/'-separated names.
	 */
	private String rootPath;
	
	/**
	 * Token table for directory listings, filled by enumerateChildren and emptied by
	 * closeEnumeration.
	 */
	private HandleMap childEnumerations = new HandleMap(); 
	/**
	 * Token table for remote file handles, filled by open and emptied by destroy.
	 */
	private HandleMap openFiles = new HandleMap();
	
	/**
	 * Constructs a connected connection.
	 * 
	 * @param address
	 * @param rootPath
	 * @param authProvider
	 * @throws AuthenticationErrorException
	 * @throws IOException
	 */
	public SFTPFileIO(InetSocketAddress address,String rootPath, IAuthenticationProvider authProvider) throws AuthenticationErrorException, IOException {
		this.address = address;
		this.authProvider = authProvider;
		// Strips one trailing slash, so "/data/" becomes "/data" and appending '/' plus a name
		// never doubles the separator.
		if (rootPath.endsWith("/")) rootPath = rootPath.substring(0,rootPath.length()-1);
		this.rootPath = rootPath;
		// Connects and authenticates at once, so a bad password or an unreachable host makes the
		// constructor fail.
		connect();
	}

	/**
	 *  Establishes (or reestablishes on connection loss) the connection 
	 */
	private synchronized void connect() throws AuthenticationErrorException, IOException{
		// Does nothing while a session is up, so the constructor and the monitor callback together
		// build at most one session.
		if (!connected){
			connection = new Connection(address.getHostName(),address.getPort());
			connection.connect(null, CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			String username = authProvider.getUsername();
			String password = authProvider.getPassword();
			
			// A null or empty username switches to the default credentials, which replace the
			// provider's password too.
			if (username==null || "".equals(username)) {
				username = DEFAULT_USERNAME;
				password = DEFAULT_PASSWORD;	
			}
			
			if (!connection.authenticateWithPassword(username, password)){
				log.error("SFTP authentication failed");
				// Closed before the monitor is added, so the close starts no reconnect.
				connection.close();
				throw new AuthenticationErrorException();
			}
			// From here on, a dropped connection calls back connectionLost(), which reconnects.
			connection.addConnectionMonitor(this);
			
			client = new SFTPv3Client(connection);
			// Filenames are encoded and decoded as UTF-8 on the wire.
			client.setCharset("UTF-8");
			
			connected = true;
		}
	}
	
	/**
	 * Converts a path into a {@link ByteBuffer}.
	 * @param path
	 * @return
	 */
	private ByteBuffer toIdentifier(String path){
		// The identifier is just the path's bytes in the platform default charset; fromIdentifier
		// reverses this.
		return ByteBuffer.wrap(path.getBytes());
	}
	
	/**
	 * Converts a {@link ByteBuffer} into a path.
	 * @param identifier
	 * @return
	 */
	private String fromIdentifier(ByteBuffer identifier){
		// Decodes the whole backing array of the buffer with the platform default charset.
		return new String(identifier.array());
	}
	
	public GetVolumeReturnValue getVolume() {
		GetVolumeReturnValue volume = new GetVolumeReturnValue();
		
		volume.setDescription(PathNames.getName(rootPath));
		String uri = new StringBuilder().append("sftp://").append(connection.getHostname()).append(rootPath).toString();
		volume.setLocalIdentifier(uri);
		volume.setGlobalIdentifier(uri);
		
		return volume;
	}

	public void initialize(long cookie) {
		// nop
	}

	public ByteBuffer getRoot() {
		return toIdentifier(rootPath);
	}

	public String getName(ByteBuffer identifier) {
		String path = fromIdentifier(identifier);
		// Returns the text after the last '/', so "/data/a/x.txt" gives "x.txt"; a path with no
		// '/' is returned whole, since -1 plus 1 is 0.
		return path.substring(path.lastIndexOf('/')+1);
	}

	public List getPath(ByteBuffer identifier) {
		String path = fromIdentifier(identifier);
		
		assert(path.startsWith(rootPath));
		// The assert only runs when assertions are enabled; the root itself maps to an empty list.
		if (path.length()==rootPath.length()) return Collections.emptyList();
		
		// Drops rootPath and the '/' after it, then splits, so root "/data" and path "/data/a/b"
		// give ["a", "b"].
		return Arrays.asList(path.substring(rootPath.length()+1).split("/"));
	}

	@SneakyThrows
	public long getFileSize(ByteBuffer identifier) {
		try {
			SFTPv3FileAttributes attrs;
			// stat runs under the client lock like every remote call here, so no other request
			// interleaves on the session.
			synchronized(client){ 
				attrs = client.stat(fromIdentifier(identifier));
			}
			return attrs.size;
		} catch (SFTPException se) {
			// Listed server status codes become interface exceptions; any other code becomes an
			// ErrorException that wraps the original.
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				case 19:
					throw new InvalidTypeException();
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
		
	}
	
	public long getCreationDate(ByteBuffer identifier) {
		// No creation time is read from the server; this method always returns 0.
		return 0;
	}

	@SneakyThrows
	public long getModificationDate(ByteBuffer identifier) {
		try {
			SFTPv3FileAttributes attrs;
			synchronized(client){
				attrs = client.stat(fromIdentifier(identifier));
			}
			// mtime is in seconds, and multiplying by 1000L gives milliseconds, so 60 becomes
			// 60000; the long operand keeps the product from overflowing an int.
			return attrs.mtime.intValue() * 1000L;
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public int getChildrenCount(ByteBuffer identifier) {
		try {
			Vector entries;
			synchronized(client){ 
				// Counts every entry that ls returns, without the "." and ".." filter that the
				// enumeration methods apply.
				entries = client.ls(fromIdentifier(identifier));
			}	
			return entries.size();
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				case 19:
					throw new InvalidTypeException();	
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	
	@SneakyThrows
	public int getType(ByteBuffer identifier) {
		try {
			SFTPv3FileAttributes attrs;
			synchronized(client){ 
				attrs = client.stat(fromIdentifier(identifier));
			}
			// Returns 1 for directories and 2 for everything else, the same coding that
			// getNextChildrenWithAttributes uses.
			return attrs.isDirectory() ? 1:2;
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public int exists(ByteBuffer identifier) {
		try {
			synchronized(client){ 
				client.stat(fromIdentifier(identifier));
			}
			// A successful stat means the path exists, so the method returns 1.
			return 1;
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					// Not-found codes answer 2 instead of throwing, unlike the other lookups.
					return 2;
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public ByteBuffer enumerateChildren(ByteBuffer identifier) {
		try {
			String path = fromIdentifier(identifier);
			Vector children;
			synchronized(client){ 
				// The whole directory is listed at once; later getNextChildren calls only page
				// through this snapshot.
				children = client.ls(path);
			}
			// The parent path is stored with a trailing '/', so each child identifier is that path
			// plus the filename.
			return childEnumerations.put(new SFTPChildEnumeration(this, path+'/',children));
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3:
				case 12: 
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	public List getNextChildren(ByteBuffer enumeration, int numEntries) throws NoNextException {
		// Collects up to numEntries identifiers; an unknown token, an exhausted listing and a
		// numEntries of 0 all end in NoNextException.
		ArrayList children = new ArrayList(numEntries);
		SFTPChildEnumeration enumHandle = (SFTPChildEnumeration) childEnumerations.get(enumeration);
		if (enumHandle!=null) {
			while (children.size()<numEntries){
				SFTPv3DirectoryEntry child = enumHandle.next();
				if (child==null) break;
				
				// Skipped "." and ".." entries don't count toward numEntries, so the loop keeps
				// pulling until the quota is met or next() returns null.
				if (!child.filename.equals(".") && !child.filename.equals("..")) 
					children.add(toIdentifier(enumHandle.getParentPath()+child.filename));
			}
		}
		// An empty batch is how callers learn that the enumeration is finished.
		if (children.size()==0) throw new NoNextException();
		
		return children;
	}

	
	
	
	public GetNextChildrenWithAttributesReturnValue getNextChildrenWithAttributes(ByteBuffer enumeration, int numEntries) throws NoNextException {
		GetNextChildrenWithAttributesReturnValue ret = new GetNextChildrenWithAttributesReturnValue();
		ArrayList children = new ArrayList(numEntries);
		// Pages the listing the same way as getNextChildren but keeps the entries themselves, so
		// their listed attributes fill the arrays without extra stat calls.
		SFTPChildEnumeration enumHandle = (SFTPChildEnumeration) childEnumerations.get(enumeration);
		if (enumHandle!=null) { 
			while (children.size()<numEntries){
				SFTPv3DirectoryEntry child = enumHandle.next();
				if (child==null) break;
				
				if (!child.filename.equals(".") && !child.filename.equals("..")) children.add(child);
			}
		}
		if (children.size()==0) throw new NoNextException();
		
		// Every array is indexed like children, so index i of the ids, names, types, sizes and
		// dates describes the same entry.
		ArrayList childIdentifiers = new ArrayList(children.size());
		ret.setChildIds(childIdentifiers);
		ArrayList names = new ArrayList(children.size());
		ret.setNames(names);
		int[] types = new int[children.size()];
		ret.setTypes(types);
		long[] fileSizes = new long[children.size()];
		ret.setFileSizes(fileSizes);
		// Creation dates stay at zero, matching getCreationDate.
		ret.setCreationDates(new long[children.size()]);
		long[] modificationDates = new long[children.size()];
		ret.setModificationDates(modificationDates);
		
		for (int i = 0;i<children.size();i++){
			SFTPv3DirectoryEntry child = (SFTPv3DirectoryEntry)children.get(i);
			childIdentifiers.add(toIdentifier(enumHandle.getParentPath()+child.filename));
			names.add(child.filename);
			types[i] = child.attributes.isDirectory() ? 1:2;
			// Directories keep size 0; only entries of type 2 copy the listed size.
			if (types[i]==2) fileSizes[i] = child.attributes.size;
			modificationDates[i] = child.attributes.mtime.intValue() * 1000L;
		}
		
		return ret;
	}

	public void closeEnumeration(ByteBuffer enumeration) {
		// Forgets only the listing snapshot; the directory on the server is untouched.
		childEnumerations.remove(enumeration);
	}

	public ByteBuffer getParent(ByteBuffer identifier) {
		return ByteBuffer.wrap(PathNames.getParentPath(fromIdentifier(identifier)).getBytes());
	}

	@SneakyThrows
	public ByteBuffer findChild(ByteBuffer parent, String childName) {
		try {
			// Builds parent + '/' + name and stats it, so the identifier is returned only if the
			// child exists.
			String childPath = fromIdentifier(parent)+'/'+childName;
			synchronized(client){ 
				client.stat(childPath);
			}
			return ByteBuffer.wrap(childPath.getBytes());
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				case 19:
					throw new InvalidTypeException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public ByteBuffer resolvePath(List pathElements) {
		try {
			// For example, root "/data" and elements ["a", "b"] give "/data/a/b"; an empty list
			// gives the root itself.
			StringBuffer path = new StringBuffer();
				path.append(rootPath);
				for (String element:(List<String>)pathElements){
				path.append('/');
				path.append(element);
			}
			String pathString = path.toString();
			
			synchronized(client){ 
				// The stat only checks that the path exists; its result is not used.
				client.stat(pathString);
			}
			
			return ByteBuffer.wrap(pathString.getBytes());
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public ByteBuffer createFolder(ByteBuffer parent, String name) {
		try {
			String path =  fromIdentifier(parent)+'/'+name;
			synchronized(client){ 
				// 0777 is octal and asks for full permissions, which the server may narrow.
				client.mkdir(path, 0777);
			}
			return ByteBuffer.wrap(path.getBytes());
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public ByteBuffer createFile(ByteBuffer parent, String name) {
		try {
			String path =  fromIdentifier(parent)+'/'+name;
			SFTPv3FileHandle handle;
			synchronized(client){ 
				// The file is created and its handle closed in one locked block, so no handle is
				// held afterwards; reading or writing goes through open().
				handle = client.createFile(path);
				client.closeFile(handle);
			}
			
			return ByteBuffer.wrap(path.getBytes());
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public ByteBuffer move(ByteBuffer identifier, ByteBuffer newParent, String newName) {
		try {
			String source = fromIdentifier(identifier);
			
			String prefix;
			// A null or empty newParent keeps the source's folder; otherwise the target folder
			// gets a '/' appended.
			if (newParent == null || newParent.equals(EMPTY_IDENTIFIER))
				prefix = PathNames.getParentDirectory(source);
			else
				prefix = fromIdentifier(newParent)+'/';

			assert(prefix.endsWith("/"));
			
			// A null or empty newName keeps the source's name, so passing only one of the two
			// arguments gives a pure move or a pure rename.
			if (newName == null || "".equals(newName)) 
				newName = PathNames.getName(source);
			
			String target = prefix+newName;
			
			synchronized(client){ 
				client.mv(source, target);
			}
			
			return ByteBuffer.wrap(target.getBytes());
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public void delete(ByteBuffer identifier) {
		try {
			String path = fromIdentifier(identifier);
			synchronized(client){ 
				// stat and the removal share one locked block, so no other request runs between
				// the type check and the rm or rmdir.
				if (client.stat(path).isDirectory())
					client.rmdir(path);
				else
					client.rm(path);
			}
		} catch (SFTPException se) {
			// Only access and network codes are mapped here; every other status, including
			// not-found, becomes an ErrorException.
			switch (se.getServerErrorCode()){
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public void deleteAll(ByteBuffer identifier) {
		try {
			String path = fromIdentifier(identifier);
			boolean isFolder;
			synchronized(client){ 
				isFolder = client.stat(path).isDirectory();
			}
			// The lock is taken per call rather than for the whole walk, so other requests can
			// interleave with a large recursive delete.
			if (isFolder)
				deleteFolderRecursive(path);
			else
				synchronized(client){ 
					client.rm(path);
				}
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	private void deleteFolderRecursive(String path) throws IOException {
		// Works depth first: every file and subfolder is removed before this folder's own rmdir;
		// an IOException rises to deleteAll's handlers.
		Vector children;
		synchronized(client){ 
			children = client.ls(path);
		}
		
		// The listed attributes decide between file and folder, so no extra stat is made per
		// entry.
		for (SFTPv3DirectoryEntry entry:(Vector<SFTPv3DirectoryEntry>)children){
			if (!entry.filename.equals(".") && !entry.filename.equals("..")){
				String childPath = path + '/' + entry.filename;
				if (entry.attributes.isDirectory())
					deleteFolderRecursive(childPath);
				else
					synchronized(client){ 
						client.rm(childPath);
					}
			}
		}
		
		synchronized(client){ 
			client.rmdir(path);
		}
	}

	@SneakyThrows
	public ByteBuffer open(ByteBuffer identifier, int mode) {
		try {
			String path = fromIdentifier(identifier);
			SFTPv3FileHandle handle;
			synchronized(client){ 
				// Mode 1 opens the file read-only; any other value opens it read-write.
				if (mode==1)
					handle = client.openFileRO(path);
				else
					handle = client.openFileRW(path);
			}
			
			// When the handle table is full, the remote handle is closed before the rethrow, so
			// the server is left with no handle that lacks a token.
			try {
				return openFiles.put(handle);
			} catch (HandleMap.NoMoreHandlesException ne){
				// close file on no more handle
				synchronized(client){ 
					client.closeFile(handle);
				}
				throw ne;
			}
			
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 2:
				case 10:
					throw new DoesNotExistException();
				case 3: 
				case 12:
					throw new AccessDeniedException();
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	
	@SneakyThrows
	public long getContentSize(ByteBuffer handleId) {
		try {
			// fstat works on the open handle, so the path is not looked up again.
			SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
			synchronized(client){ 
				return client.fstat(handle).size;
			}
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}
	
	@SneakyThrows
	public ByteBuffer read(ByteBuffer handleId, long offset, int count, int timeoutInSec) {
		try {
			SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
			if (handle==null) throw new InvalidHandleException();

			// Each read is capped at 32 KiB, so a count of 100000 becomes 32768 and callers must
			// loop for more.
			if (count>32*1024) count = 32*1024;
			
			byte[] buf = new byte[count];
			int result;
			synchronized(client){ 
				result = client.read(handle, offset, buf, 0, count);
			}
			// A negative result means end of file; a short read returns a buffer with fewer bytes
			// than asked.
			if (result<0) throw new EndOfFileException();
			
			return ByteBuffer.wrap(buf,0,result);
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public void write(ByteBuffer handleId, long offset, ByteBuffer content) {
		try {
			SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
			if (handle==null) throw new InvalidHandleException();
		
			int readPosition = 0;
			int count = content.remaining();
			byte[] buf;
			// An array-backed buffer is sent in place from arrayOffset() plus position() and its
			// position is left as it was; any other buffer is copied, which advances its position
			// by count.
			if (content.hasArray()){
				buf = content.array();
				readPosition = content.arrayOffset() + content.position();
			} else {
				buf = new byte[count];
				content.get(buf);
			}
			synchronized(client){ 
				client.write(handle, offset, buf, readPosition, count);
			}
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	@SneakyThrows
	public void truncate(ByteBuffer handleId, long newSize) {
		try {
			SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
			if (handle==null) throw new InvalidHandleException();

			
			// fstat and fsetstat share one lock, so the new size is applied on top of the handle's
			// current attributes with no request in between.
			synchronized(client){ 
				SFTPv3FileAttributes attrs = client.fstat(handle);
				attrs.size = newSize;
				client.fsetstat(handle, attrs);
			}
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	public void flush(ByteBuffer handleId) throws InvalidHandleException {
		// Only checks the token; nothing is buffered in this class.
		SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
		if (handle==null) throw new InvalidHandleException();
		return;
	}

	@SneakyThrows
	public void close(ByteBuffer handleId) {
		try {
			// The handle stays in openFiles after closing; getStatus then reports it as closed,
			// and destroy removes it.
			SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
			synchronized(client){ 
				client.closeFile(handle);
			}
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	public GetStatusReturnValue getStatus(ByteBuffer handleId) throws InvalidHandleException {
		SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
		if (handle==null) throw new InvalidHandleException();

		GetStatusReturnValue status = new GetStatusReturnValue();

		// A closed handle reports status 5 with progress 100; an open one reports status 1 with
		// progress 0.
		if (handle.isClosed()) {
			status.setStatus(5);
			status.setProgress(100);
		} else {
			status.setStatus(1);
			status.setProgress(0);
		}

		return status;
	}

	public void waitForSynchronized(ByteBuffer handleId, int timeoutInSec) throws InvalidHandleException {
		// Only checks the token; nothing is waited for.
		SFTPv3FileHandle handle = (SFTPv3FileHandle) openFiles.get(handleId);
		if (handle==null) throw new InvalidHandleException();
	}

	@SneakyThrows
	public void destroy(ByteBuffer handle, int forceClose) {
		try {
			SFTPv3FileHandle openFile = (SFTPv3FileHandle) openFiles.get(handle);
			if (openFile==null) throw new InvalidHandleException();
			
			// Closes the handle only if close() hasn't already done so, then drops the token; a
			// failing close leaves the token in place.
			if (!openFile.isClosed()) {
				synchronized(client){ 
					client.closeFile(openFile);
				}
			}
			openFiles.remove(handle);
		} catch (SFTPException se) {
			switch (se.getServerErrorCode()){
				case 6:
				case 7:
					throw new NetworkErrorException();
				default: throw createErrorException(se);
			}	
		} catch (IOException ie) {
			throw createErrorException(ie);
		}	
	}

	/**
	 * Creates ErrorException with the cause wrapped.
	 * @param e wrapped exception
	 */
	private ErrorException createErrorException(Exception e){
		if (e instanceof java.io.InterruptedIOException) {
			// An interrupted call leaves its answer unread, which the next call would take for its
			// own: the connection starts over.
			connection.close();
			connectionLost(e);
			// The library took the thread's interrupt; its caller still has to see it.
			Thread.currentThread().interrupt();
		}
		// Other failures are only wrapped, the session is kept, and the original stays reachable
		// as the cause.
		ErrorException ee = new ErrorException();
		ee.initCause(e);
		return ee;
	}
	
	public void dispose() {
		client.close();
		connection.close();
	}

	public void setAsyncExecutor(Executor asyncExecutor) {
		// nop
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		// Runs dispose() when the object is garbage collected.
		dispose();
	}

	public void connectionLost(Throwable reason) {
		try{
			// Called by the library when the session drops and by createErrorException after an
			// interrupted call; it marks the session down and rebuilds it at once, and on failure
			// it only logs, leaving connected false.
			log.debug("SFTP connection to {} lost",address);
			connected = false;
			connect();
		} catch (IOException ie){
			log.error("failed to reconnect SFTP connection",ie);
		} catch (AuthenticationErrorException aee){
			log.error("failed to reconnect SFTP connection, authentication failed",aee);
		}
	}


}
