// Stand-in for the maker's library class com.eltevel.utils.lang.BaseObject, which no registry serves:
// the Serializable base of the result beans.
package com.eltevel.utils.lang;

import java.io.Serializable;

public class BaseObject<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
}
