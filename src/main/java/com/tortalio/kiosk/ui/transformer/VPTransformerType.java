/*
 * Names every pager animation with a string key and a flag for whether random selection may pick
 * it. VPTransformerUtils switches on these values, and the string keys let a stored or configured
 * name be turned back into a constant with getByType.
 */
package com.tortalio.kiosk.ui.transformer;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * VPTransformerType
 */
public enum VPTransformerType {

    /**
     * The second argument is the showInRandom flag. CUBE_IN, FLIP_VERTICAL and RANDOM are false,
     * so random selection never returns them.
     */
    CUBE_IN("pager_cube_in", false),
    CUBE_OUT("pager_cube_out", true),
    DEPTH("pager_depth", true),
    FLIP_HORIZONTAL("pager_flip_horizontal", true),
    FLIP_VERTICAL("pager_flip_vertical", false),
    ROTATE_UP("pager_rotate_up", true),
    ROTATE_DOWN("pager_rotate_down", true),
    ZOOM_IN("pager_zoom_in", true),
    ZOOM_OUT("pager_zoom_out", true),
    TABLET("pager_tablet", true),
    FOREGROUND_TO_BACKGROUND("pager_foreground_to_background", true),
    BACKGROUND_TO_FOREGROUND("pager_background_to_foreground", true),

    //Randomly Selected
    RANDOM("random", false),

    /**
     * Included in the random pool, so a random choice can land on no animation at all.
     */
    NONE("none", true);

    private String type;
    private boolean showInRandom;
    VPTransformerType(String type, boolean showInRandom){
        this.type = type;
        this.showInRandom = showInRandom;
    }

    /**
     * Collects the flagged constants in declaration order, which gives 11 entries as declared. A
     * new list is built on each call.
     */
    public static ArrayList<VPTransformerType> getRandomArray(){
        ArrayList<VPTransformerType> typeList = new ArrayList<>();
        VPTransformerType[] values = values();
        if (values!=null && values.length>0){
            for (VPTransformerType item : values){
                if (item!=null && item.showInRandom){
                    typeList.add(item);
                }
            }
        }
        return typeList;
    }

    /**
     * Falls back to NONE when the name is null, empty or unmatched.
     */
    public static VPTransformerType getByType(String name){
        return getByType(name, NONE);
    }

    /**
     * An exact, case-sensitive match on the key: "pager_cube_in" gives CUBE_IN, while
     * "Pager_Cube_In" or "" gives defaultType. The first match in declaration order wins.
     */
    public static VPTransformerType getByType(String name, VPTransformerType defaultType){
        if (!TextUtils.isEmpty(name)){
            for (VPTransformerType type : values()){
                if (name.equals(type.type)){
                    return type;
                }
            }
        }
        return defaultType;
    }


}
