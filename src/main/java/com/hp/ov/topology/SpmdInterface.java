package com.hp.ov.topology;

import hp.ov.util.Spmd;
import hp.ov.util.SpmdClient;
import hp.ov.util.SpmdNative;

/**
 * Allow DynamicViews to be started and stopped by spmd
 */
public class SpmdInterface implements SpmdClient 
{

private static Spmd _spmd = null;

/**
 * Construct the communications object and begin listening for messages.
 */
public void start() {

// The field is static, so a second start replaces the previous instance.
_spmd = new SpmdNative( this, "DynamicViewsSpmd", null, true );
_spmd.start();

} // end start


public void pauseExecutionForBackup() {
	}


public void communicationFailure() {
	// Only logs; there is no retry.
	Debug.critical( "Failed to connect to ovspmd." );
}

public void halt()
	{
	// Clears the reference, then stops the event thread, then ends the JVM with status 0. Nothing
	// after exit runs.
	_spmd = null;
        DynamicViewServlet.killEventThread();
        System.exit(0);

	}


/**
 * Log a message written via Spmd.sendMessage
 */
public synchronized void logSpmdMessage( String msg )
	{
	if (Debug.isStatus()) Debug.status(msg);
	}




} // end class SpmdInterface
