/*
 * Holds a fixed package name and a fixed simple class name, which its getters return unchanged.
 */
package brasaria.android.channels.analyticsInfo;

public class Brasaria_Channels_Info {

    private static final String PackageName = "brasaria.android.channels.Analytics";
    private static final String ClassName = "Brasaria_Analytics";

    public String getPackageName(){
        return PackageName;
    }

    public String getClassName(){
        return ClassName;
    }

}
