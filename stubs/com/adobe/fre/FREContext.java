// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls, and the two a host needs to hand in its Activity and to
// receive status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/**
 * An extension context: its functions by name, the application's Activity and the status events
 * it sends back to the runtime.
 */
public abstract class FREContext
{
	/** Receives the status events of a context, in the order they are dispatched. */
	public interface StatusEventListener
	{
		void onStatusEvent( String code, String level );
	}

	private static Activity _activity;

	private StatusEventListener _listener;


	/** Host: the Activity of the application that runs the extension. */
	public static void setActivity( Activity activity )
	{
		_activity = activity;
	}

	/** Host: where this context's status events go. */
	public void setStatusEventListener( StatusEventListener listener )
	{
		_listener = listener;
	}


	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();


	public Activity getActivity()
	{
		return _activity;
	}

	/**
	 * Hands the event to the host. It may be called from any thread; events are passed on one at
	 * a time, in the order of the calls.
	 */
	public void dispatchStatusEventAsync( String code, String level )
	{
		// Delivers the event at once on the caller's thread, whereas AIR queues it for the
		// runtime.
		synchronized (FREContext.class)
		{
			if (_listener != null)
				_listener.onStatusEvent( code, level );
		}
	}
}
