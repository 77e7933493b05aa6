// Stand-in for the engine's audio core, which is not rebuilt here: it plays nothing.
package com.ea.EAMAudio;

public class EAMAudioCoreWrapper
{
	public static void init()
	{
	}
}
