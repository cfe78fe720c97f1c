/*
 * Keeps a task's reward terms fixed from construction, while progress and completed change as ads
 * are watched; Serializable lets a whole record be stored and read back.
 */
package com.dalsarix.q8x.zqv.model;

import java.io.Serializable;

/**
 * A reward task of the task center: watching total ads pays out reward (type 0: uses, type 1:
 * VIP days). Kept in the store across visits.
 */
public class TaskRecord implements Serializable {

    public int id;
    public int reward;
    public int type;
    public int total;
    /**
     * Starts at 0; nothing in this class caps it at total or sets completed when it gets there.
     */
    public int progress;
    public boolean completed;

    public TaskRecord(int id, int reward, int type, int total) {
        this.id = id;
        this.reward = reward;
        this.type = type;
        this.total = total;
    }

    public int getReward() {
        return reward;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
