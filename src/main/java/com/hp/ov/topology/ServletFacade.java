package com.hp.ov.topology;

/**
 * Non-instantiable class.
 */
public final class ServletFacade
{

/**
 * With a private constructor, no members and a final class, it can be neither created nor
 * extended.
 */
private ServletFacade()
	{
	}

} // end public final class ServletFacade
