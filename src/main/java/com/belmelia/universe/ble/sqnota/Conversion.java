/*
 * Packs two bytes into an unsigned 16-bit long (hi 0x81, lo 0x02 gives 0x8102) and splits values
 * back into low and high bytes.
 */
package com.belmelia.universe.ble.sqnota;

public class Conversion {
    public static long buildUint16(byte hi, byte lo)
    {
        if (( hi & 0x80 )==0 )
            return (0xff & lo) + (((long)hi) << 8);
        else
            return (0xff & lo) | ((hi & 0x7fL) << 8) | 0x8000;
    }

    public static byte hiUint16( long v ) { return (byte)(v  >> 8); }
    public static byte loUint16( long v ) { return (byte)(v  & 0xFF); }
}
