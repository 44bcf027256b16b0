/*
 * Gson fills id, name and imageURL from the JSON keys of the same names. There are no setters.
 */
package com.lantelor.pokelist.model;

/**
 * One entry of res/raw/rockets.json or res/raw/rocket_leaders.json.
 */
public class Rocket {
    private String id;
    private String name;
    private String imageURL;

    public String getID() {return id;}

    public String getName() {return name;}

    public String getImageURL() {return imageURL;}
}
