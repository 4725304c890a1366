/*
 * A training class row filled by a parser and read through getters only; being Serializable, it
 * can be handed whole to another screen, and its dates stay raw strings.
 */
package com.calnevio.bean;

import java.io.Serializable;

/**
 * A training class row; state (getTrainningClass) or traintype (GetTrainList) 60 means signed up.
 */
public class TrainClassInfo implements Serializable {

    private int id;
    private String name;
    private String begin_time;
    private String end_time;
    /**
     * An int that no value is written to stays 0, never the signed-up 60.
     */
    private int state;
    private int traintype;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getState() {
        return state;
    }

    public int getTraintype() {
        return traintype;
    }
}
