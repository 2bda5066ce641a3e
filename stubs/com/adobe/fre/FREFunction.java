// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls.
package com.adobe.fre;

/**
 * A native function that the runtime calls by the name under which getFunctions() maps it.
 */
public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
