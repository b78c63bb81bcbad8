// Stand-in for the maker's library class com.eltevel.util.encry.IdEncrypter, which no registry serves.
// A reversible encoding of its own: the id XOR a mask, in base 36, plus one check character.
package com.eltevel.util.encry;

public class IdEncrypter
{
	private static final int MASK = 0x2F6A93C5;

	/** Lower-case letters and digits only, e.g. for URLs like /programs/view/CODE/. */
	public static String encrypt(int id)
	{
		long v = (id ^ MASK) & 0xFFFFFFFFL;
		return Long.toString(v, 36) + check(v);
	}

	/** The id back, or 0 for a code it cannot read. */
	public static int decrypt(String code)
	{
		try
		{
			long v = Long.parseLong(code.substring(0, code.length() - 1), 36);
			if(v >> 32 != 0 || check(v) != code.charAt(code.length() - 1))
			{
				return 0;
			}
			return (int) v ^ MASK;
		}
		catch(RuntimeException e)
		{
			return 0;
		}
	}

	private static char check(long v)
	{
		return Character.forDigit((int) (v % 31), 36);
	}
}
