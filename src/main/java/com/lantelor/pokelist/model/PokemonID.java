package com.lantelor.pokelist.model;

/**
 * An id that was already visited, kept until its end time (seconds).
 */
public class PokemonID {
    private String id;
    private long end_time;

    public String getID() {return id;}
    public void setID(String id) {this.id = id;}

    public long getEndTime() {return end_time;}
    public void setEndTime(long end_time) {this.end_time = end_time;}
}
