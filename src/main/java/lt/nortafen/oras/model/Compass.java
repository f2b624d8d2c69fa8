package lt.nortafen.oras.model;

public class Compass
{
    public static String labelFor(double degrees)
    {
        // For example, 100 degrees gives floor 4, then index 2, which is "R"; 360 counts as 0.
        // Negative degrees give a negative index and throw.
        return LABELS[(int) Math.round((Math.floor(degrees % 360 / 22.5) % 15.0) / 2d)];
    }
    
    private static final String[] LABELS = new String[] { "Š", "ŠR", "R", "PR", "P", "PV", "V", "ŠV" };
}
