/*
 * Picks a symbol by temperature band with strict bounds, so 30 gives "W", 0 gives "_" and -10
 * gives ")".
 */
package lt.nortafen.oras.model;

public class Symbols
{
    public static String symbolFor(final int temperature)
    {
        return (temperature > 30) ? "E" : 
               (temperature > 20) ? "W" :
               (temperature > 10) ? "Q" :
               (temperature > 0) ? "+" :
               (temperature > -10) ? "_" : ")";
    }
}
