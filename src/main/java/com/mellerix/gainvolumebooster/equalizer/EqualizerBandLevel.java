/*
 * Holds one named set of five equalizer band levels in millibels, with band1 to band5 applied to
 * equalizer bands 0 to 4. Gson converts it to and from the JSON kept in preferences, both for the
 * custom set and for each saved set.
 */
package com.mellerix.gainvolumebooster.equalizer;

import java.io.Serializable;

public class EqualizerBandLevel implements Serializable {
    /**
     * All bands start at 0 mB, so a new set is flat.
     */
    private short band1 =0;
    private short band2 = 0;
    private short band3 = 0;
    private short band4 = 0;
    private short band5 = 0;
    /**
     * The name is used as the tab title for a saved set.
     */
    private String name;

    public short getBand1() {
        return band1;
    }

    public short getBand2() {
        return band2;
    }

    public short getBand3() {
        return band3;
    }

    public short getBand4() {
        return band4;
    }

    public short getBand5() {
        return band5;
    }

    public String getName() {
        return name;
    }

    public void setBand1(short band1) {
        this.band1 = band1;
    }

    public void setBand2(short band2) {
        this.band2 = band2;
    }

    public void setBand3(short band3) {
        this.band3 = band3;
    }

    public void setBand4(short band4) {
        this.band4 = band4;
    }

    public void setBand5(short band5) {
        this.band5 = band5;
    }

    public void setName(String name) {
        this.name = name;
    }
}
