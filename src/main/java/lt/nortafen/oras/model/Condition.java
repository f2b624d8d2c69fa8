/*
 * Maps the condition codes found in observations to a display symbol, a label string resource and
 * an icon drawable. Each of the 24 codes appears once among daytime constants and once among night
 * constants, so lookup goes through two separate maps chosen by the observation's sun altitude.
 * Several codes share one look, so different spellings in the data show the same label and icon.
 * Both maps are built lazily on first use under the class lock and reused afterwards.
 */
package lt.nortafen.oras.model;

import java.util.HashMap;
import java.util.Map;

import lt.nortafen.oras.R;

public enum Condition
{
    /**
     * Constants using the four-argument constructor are daytime; the day set runs through FUCK.
     */
    THUNDER("perkunija", "x", R.string.condition_thunder, R.drawable.ic_x),

    THUNDER_RAIN("lietus_perk", "x", R.string.condition_thunder, R.drawable.ic_x),
    
    CLEAR("giedra", "v", R.string.condition_clear, R.drawable.ic_v),
    
    SMALL_CLOUDS("mazai_debesuota", "m", R.string.condition_small_clouds, R.drawable.ic_m),

    /**
     * A second code with the same symbol, label and icon as SMALL_CLOUDS; CLOUDS_WITH_SUN2,
     * WEAK_SNOWFALL2, STRONG_SNOWFALL2, WEAK_RAIN2 and STRONG_RAIN2 pair with their base constants
     * the same way.
     */
    SMALL_CLOUDS2("mazai_deb", "m", R.string.condition_small_clouds, R.drawable.ic_m),
    
    CLOUDS_WITH_SUN("dsp", "1", R.string.condition_clouds_with_sun, R.drawable.ic_1),

    CLOUDS_WITH_SUN2("deb_prag", "1", R.string.condition_clouds_with_sun, R.drawable.ic_1),
    
    CLOUDY("debesuota", "`", R.string.condition_cloudy, R.drawable.ic_cloudy),
    
    SLOB("slapdriba", "y", R.string.condition_slob, R.drawable.ic_y),

    SHORT_SNOWFALL("trumpas_sniegas", "\\", R.string.condition_snowfall, R.drawable.ic_short_snowfall),

    WEAK_SNOWFALL("silpnas_sniegas", "p", R.string.condition_weak_snowfall, R.drawable.ic_p),

    WEAK_SNOWFALL2("ned_sniegas", "p", R.string.condition_weak_snowfall, R.drawable.ic_p),
    
    SNOWFALL("sniegas", "o", R.string.condition_snowfall, R.drawable.ic_o),

    STRONG_SNOWFALL("smarkus_sniegas", "e", R.string.condition_strong_snowfall, R.drawable.ic_e),
    
    STRONG_SNOWFALL2("smark_sniegas", "e", R.string.condition_strong_snowfall, R.drawable.ic_e),

    SHORT_RAIN("trumpas_lietus", "q", R.string.condition_short_rain, R.drawable.ic_q),
    
    WEAK_RAIN("silpnas_lietus", "=", R.string.condition_weak_rain, R.drawable.ic_weak_rain),
    
    WEAK_RAIN2("ned_lietus", "=", R.string.condition_weak_rain, R.drawable.ic_weak_rain),
    
    RAIN("lietus", "6", R.string.condition_rain, R.drawable.ic_6),
    
    STRONG_RAIN("smarkus_lietus", "9", R.string.condition_strong_rain, R.drawable.ic_9),
    
    STRONG_RAIN2("smark_lietus", "9", R.string.condition_strong_rain, R.drawable.ic_9),

    CHUCK_NORRIS_RAIN("lijundra", "0", R.string.condition_chuck_norris_rain, R.drawable.ic_0),
    
    FOG("rukas", "h", R.string.condition_fog, R.drawable.ic_h),
    
    FUCK("krusa", "4", R.string.condition_fuck, R.drawable.ic_4),
    
    /**
     * From here every constant passes false, making it the night counterpart of the day constant
     * with the same code; some keep the day symbol and icon, others differ.
     */
    NIGHT_THUNDER("perkunija", "c", R.string.condition_thunder, R.drawable.ic_c, false),

    NIGHT_THUNDER_RAIN("lietus_perk", "c", R.string.condition_thunder, R.drawable.ic_c, false),

    NIGHT_CLEAR("giedra", "/", R.string.condition_clear, R.drawable.ic_night_clear, false),

    NIGHT_SMALL_CLOUDS("mazai_debesuota", "m", R.string.condition_small_clouds, R.drawable.ic_m, false),

    NIGHT_SMALL_CLOUDS2("mazai_deb", "m", R.string.condition_small_clouds, R.drawable.ic_m, false),

    NIGHT_CLOUDS_WITH_SUN("dsp", "2", R.string.condition_clouds_with_sun, R.drawable.ic_2, false),

    NIGHT_CLOUDS_WITH_SUN2("deb_prag", "2", R.string.condition_clouds_with_sun, R.drawable.ic_2, false),

    NIGHT_CLOUDY("debesuota", "`", R.string.condition_cloudy, R.drawable.ic_cloudy, false),

    NIGHT_SLOB("slapdriba", "y", R.string.condition_slob, R.drawable.ic_y, false),

    NIGHT_SHORT_SNOWFALL("trumpas_sniegas", "a", R.string.condition_snowfall, R.drawable.ic_a, false),

    NIGHT_WEAK_SNOWFALL("silpnas_sniegas", "[", R.string.condition_weak_snowfall, R.drawable.ic_night_weak_snowfall, false),

    NIGHT_WEAK_SNOWFALL2("ned_sniegas", "[", R.string.condition_weak_snowfall, R.drawable.ic_night_weak_snowfall, false),

    NIGHT_SNOWFALL("sniegas", "o", R.string.condition_snowfall, R.drawable.ic_o, false),

    NIGHT_STRONG_SNOWFALL("smarkus_sniegas", "e", R.string.condition_strong_snowfall, R.drawable.ic_e, false),

    NIGHT_STRONG_SNOWFALL2("smark_sniegas", "e", R.string.condition_strong_snowfall, R.drawable.ic_e, false),

    NIGHT_SHORT_RAIN("trumpas_lietus", "w", R.string.condition_short_rain, R.drawable.ic_w, false),

    NIGHT_WEAK_RAIN("silpnas_lietus", "=", R.string.condition_weak_rain, R.drawable.ic_night_weak_rain, false),

    NIGHT_WEAK_RAIN2("ned_lietus", "=", R.string.condition_weak_rain, R.drawable.ic_night_weak_rain, false),

    NIGHT_RAIN("lietus", "6", R.string.condition_rain, R.drawable.ic_6, false),

    NIGHT_STRONG_RAIN("smarkus_lietus", "9", R.string.condition_strong_rain, R.drawable.ic_9, false),
    
    NIGHT_STRONG_RAIN2("smark_lietus", "9", R.string.condition_strong_rain, R.drawable.ic_9, false),
       
    NIGHT_CHUCK_NORRIS_RAIN("lijundra", "-", R.string.condition_chuck_norris_rain, R.drawable.ic_night_chuck_norris_rain, false),
        
    NIGHT_FOG("rukas", "j", R.string.condition_fog, R.drawable.ic_j, false),
    
    NIGHT_FUCK("krusa", "5", R.string.condition_fuck, R.drawable.ic_5, false),
    
    ;
    
    /**
     * Both maps stay null until buildDayMap or buildNightMap first runs, and they are assigned
     * only inside those synchronized methods.
     */
    private static Map<String, Condition> dayMap = null;

    private static Map<String, Condition> nightMap = null;
    
    private String code;

    private String symbol;
    
    private int labelRes;

    private int iconRes;

    /**
     * True for day constants; decides which of the two maps a constant lands in.
     */
    private boolean daytime;
    
    /**
     * Shorthand for daytime constants: passes true for the flag.
     */
    private Condition(String code, String symbol, int labelRes, int iconRes)
    {
        this(code, symbol, labelRes, iconRes, true);
    }

    private Condition(String code, String symbol, int labelRes, int iconRes, boolean daytime)
    {
        this.code = code;
        this.symbol = symbol;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.daytime = daytime;
    }
    
    /**
     * The key used for both lookup maps; it is not unique across the enum, only within each of the
     * day and night sets.
     */
    public String getCode()
    {
        return code;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public int getLabelRes()
    {
        return labelRes;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    /**
     * Fills the map once with every daytime constant keyed by code; later calls return the same
     * map. Since no two daytime constants share a code, no entry overwrites another.
     */
    private static synchronized Map<String, Condition> buildDayMap()
    {
        if (dayMap == null)
        {
            dayMap = new HashMap<String, Condition>();
            
            for (Condition condition : values())
            {
                if (condition.daytime)
                {
                    dayMap.put(condition.getCode(), condition);
                }
            }
        }
        
        return dayMap;
    }

    /**
     * Same as buildDayMap for the night constants; the separate map keeps night entries from
     * replacing the day entries that share their codes.
     */
    private static synchronized Map<String, Condition> buildNightMap()
    {
        if (nightMap == null)
        {
            nightMap = new HashMap<String, Condition>();
            
            for (Condition condition : values())
            {
                if (!condition.daytime)
                {
                    nightMap.put(condition.getCode(), condition);
                }
            }
        }
        
        return nightMap;
    }

    /**
     * A sun altitude above zero picks the day map; zero or below picks night. For example,
     * altitude 12.5 with code "lietus" gives RAIN, and altitude -3 gives NIGHT_RAIN. An unknown
     * code returns null, and a null observation throws NullPointerException.
     */
    public static Condition fromObservation(Observation observation)
    {
        return observation.getSunAltitude() > 0 ? buildDayMap().get(observation.getConditions()) : buildNightMap().get(observation.getConditions());
    }
}
