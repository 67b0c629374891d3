/*
 * Maps each ad network constant to its lowercase name and to the singleton Channel object that
 * serves it. GetName and Manager let AdManager compare configured names and pick managers, while
 * ParseType turns a name string back into a constant.
 */
package com.obdetix.goply.letag.ad.channel;

import com.obdetix.goply.letag.ad.channel.facebook.FacebookChannel;
import com.obdetix.goply.letag.ad.channel.admob.AdmobChannel;
import com.obdetix.goply.letag.ad.channel.vungle.VungleChannel;
import com.obdetix.goply.letag.ad.channel.unity.UnityChannel;
import com.obdetix.goply.letag.ad.channel.sprinkle.SprinkleChannel;
import com.obdetix.goply.letag.ad.channel.mintegral.MintegralChannel;

import java.util.Locale;

/**
 * Constant names must stay lowercase and match their strings, since ParseType lowercases input and
 * uses valueOf.
 */
public enum  ChannelType {
    /**
     * Null marks "no channel": it is returned by failed parsing and by empty queues, and its name
     * is the empty string.
     */
    Null(""),
    vungle("vungle"),
    unity("unity"),
    sprinkle("sprinkle"),
    facebook("facebook"),
    admob("admob"),
    adcolony("adcolony"),
    mintegral("mintegral"),
    mopub("mopub")
    ;

    private String _name = "";
    ChannelType(String name){
        _name = name;
    }

    /**
     * adcolony, mopub and Null have no case here, so they fall through to DefaultChannel.
     */
    public Channel Manager(){
        Channel manager;
        switch (this){
            case facebook:
                manager = FacebookChannel.getInstance();
                break;
            case admob:
                manager = AdmobChannel.getInstance();
                break;
            case vungle:
                manager = VungleChannel.getInstance();
                break;
            case unity:
                manager = UnityChannel.getInstance();
                break;
            case sprinkle:
                manager = SprinkleChannel.getInstance();
                break;
            case mintegral:
                manager = MintegralChannel.getInstance();
                break;
            default:
                manager = DefaultChannel.getInstance();
                break;
        }
        return manager;
    }

    public String GetName(){
        return _name;
    }

    public static ChannelType ParseType(String name){
        ChannelType type = Null;
        try {
            // Locale.ROOT keeps lowercasing independent of the device locale. An unknown name
            // makes valueOf throw IllegalArgumentException and a null name throws
            // NullPointerException; both are caught, leaving Null. The input "Null" lowercases to
            // "null", which also gives Null.
            type = ChannelType.valueOf(name.toLowerCase(Locale.ROOT));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }
}
