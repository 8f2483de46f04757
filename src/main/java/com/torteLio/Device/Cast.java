/*
 * Unchecked generic cast; a type mismatch fails at the caller, not here.
 */
package com.torteLio.Device;

public class Cast
{
    public static <T> T cast(Object obj)
    {
	    return (T) obj;
    }
}
