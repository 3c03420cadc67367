/*
 * Log tag strings. Security logs its errors under TAG_ATHENA.
 */
package vn.selnovel.utils;

public final class Tag
{
    public static final String TAG_ATHENA = "athena";
    public static final String TAG_BANCA = "athena.banca";
}
