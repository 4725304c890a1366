/*
 * Wraps an int status together with one DtTrainBean in a holder built through its two-argument
 * constructor.
 */
package com.calnevio.bean;

import java.io.Serializable;

public class TrainingBean implements Serializable {

    private int statu;
    private DtTrainBean dt_train;

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public DtTrainBean getDt_train() {
        return dt_train;
    }

    public void setDt_train(DtTrainBean dt_train) {
        this.dt_train = dt_train;
    }

    /**
     * There is no no-argument constructor, so every instance gets both values up front. The
     * setters can replace them afterwards.
     */
    public TrainingBean(int statu, DtTrainBean dt_train) {
        this.statu = statu;
        this.dt_train = dt_train;
    }

    @Override
    public String toString() {
        // Concatenation prints dt_train through its own toString, or as null when it is absent.
        return "TrainingBean{" +
                "statu=" + statu +
                ", dt_train=" + dt_train +
                '}';
    }
}
