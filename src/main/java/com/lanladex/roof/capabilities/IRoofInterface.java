/*
 * DefaultFactory calls these in order on each new instance: initialize with the native client
 * pointer, then setAsyncExecutor.
 */
package com.lanladex.roof.capabilities;

import java.io.IOException;
import java.util.concurrent.Executor;

public interface IRoofInterface {

	public void initialize(long clientPointer) throws IOException;
	
	public void setAsyncExecutor(Executor executor);
	
}
