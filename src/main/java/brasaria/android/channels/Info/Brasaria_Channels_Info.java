package brasaria.android.channels.Info;

/**
 * Names the channel Brasaria_Channels_Manage loads: the Base_Play channel, which picks the login
 * mode from the login settings (Brasaria_BasePlay_Static.ParserLoginJsonData).
 */
public class Brasaria_Channels_Info {

    private static final String PackageName = "brasaria.android.channels.Base_Play";
    private static final String ClassName = "Brasaria_BasePlay_Charging";
    private static final String ChannelsVer = "1016";

    public String getPackageName(){
        return PackageName;
    }

    public String getClassName(){
        return ClassName;
    }

    public String getChannelsVer(){
        return ChannelsVer;
    }

}
