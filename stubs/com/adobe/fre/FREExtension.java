// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls.
package com.adobe.fre;

/**
 * The extension's initializer: the runtime calls initialize(), then createContext() for each
 * context it needs, and dispose() when it unloads the extension.
 */
public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
