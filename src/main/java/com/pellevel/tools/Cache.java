/*
 * Keeps up to CACHE_SIZE key/value pairs in a ring of slots, with hashM mapping each key to its
 * slot for lookup. Each putCache takes the next slot, wrapping to 0, and evicts whatever was
 * there.
 */
package com.pellevel.tools;

import java.util.Arrays;
import java.util.HashMap;

public class Cache {
	public final static int CACHE_DEFAULT_SIZE = 13;
	int CACHE_SIZE = CACHE_DEFAULT_SIZE;
	int itop = 0;
	HashMap<String,Integer> hashM = new HashMap<String,Integer>();
	Object cacheSpace[] = new Object[CACHE_SIZE];
	String keySpace[] = new String[CACHE_SIZE];
	
	public Object getCache( final  String key )
	{
		Integer index = hashM.get( key );
		return index == null ? null : cacheSpace[ index.intValue() ];
	}
	
	public Object putCache( final String key, final Object val )
	{
		Object obj = null;
		// The index moves before the write, so with size 13 the first put lands in slot 1 and the
		// fourteenth wraps to slot 0, replacing that slot's previous value.
		++itop;
		if( itop >= CACHE_SIZE )
			itop = 0;
		
		if( keySpace[itop] != null ) {
			obj = cacheSpace[itop];
			hashM.remove( keySpace[itop] );
		}

		cacheSpace[itop] = val;
		keySpace[itop] = key;
		hashM.put(key, new Integer(itop));
		return obj;
	}
	
	public void setCacheSize( int n )
	{
		if( n < CACHE_SIZE ) {
			hashM.clear();
			itop = 0;
		}
		if( n > cacheSpace.length ) {
			cacheSpace = Arrays.copyOf( cacheSpace, n );
			keySpace = Arrays.copyOf( keySpace, n );
		}
		CACHE_SIZE = n;
	}
}
